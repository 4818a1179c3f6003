/*
 * Runs the reader-pairing screen. It scans for wireless readers while Bluetooth is on and the
 * activity is visible, and starts pairing either automatically with the first reader found or with
 * one the user picks. The result is shown through a progress popup, a failure warning or a
 * confirmation screen. Discovered readers collect in wirelessConnections, which the view reads.
 * selectedWirelessConnection and newlyCreatedCardReaderContext track the attempt in flight, and
 * forgetReaderAndMaybeRetry tears both down. Pairing callbacks are acted on only when their
 * address matches the selected reader, and each result is held back until at least WAIT_DELAY_MS
 * after pairing began.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.ReaderEventName;
import com.squareup.api.ApiReaderSettingsController;
import com.squareup.caller.ProgressPopup;
import com.squareup.cardreader.BlePairingListener;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderContext;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.WirelessSearcher;
import com.squareup.cardreader.ble.BleEventLogFilter;
import com.squareup.cardreader.ble.BluetoothStatusListener;
import com.squareup.cardreader.ble.BluetoothStatusReceiver;
import com.squareup.cardreader.dipper.ReaderUiEventSink;
import com.squareup.container.Flows;
import com.squareup.dipper.events.BleErrorType;
import com.squareup.flowlegacy.NoResultPopupPresenter;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.bills.CardData;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.ui.settings.paymentdevices.PairingConfirmationScreen;
import com.squareup.ui.settings.paymentdevices.TutorialPopup;
import com.squareup.util.Clock;
import com.squareup.util.Objects;
import com.squareup.util.Res;
import com.squareup.visibilitypresenter.ActivityVisibilityPresenter;
import com.squareup.widgets.warning.Warning;
import com.squareup.widgets.warning.WarningStrings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Qualifier;
import javax.inject.Scope;

import shadow.com.squareup.mortar.PopupPresenter;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * Within a component carrying SharedScope, such as R12PairingScreen.Component, one presenter
 * instance serves the view and every child component built from it.
 */
@PairingPresenter.SharedScope
public class PairingPresenter extends ViewPresenter<PairingView>
        implements BluetoothStatusListener, BlePairingListener, ActivityVisibilityPresenter.Listener {

  /**
   * Qualifies the injected flag that delays automatic pairing by WAIT_DELAY_MS and can require the
   * user to confirm a successful pairing.
   */
  @Qualifier @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD}) public @interface WaitForAdditionalReaders {}
  @Qualifier @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD}) public @interface PairingWirelessSearcher {}

  @Scope
  public @interface SharedScope {}

  /**
   * Tells forgetReaderAndMaybeRetry whether to restart scanning after it tears down the current
   * attempt.
   */
  private enum RetryMode {
    RETRY, DO_NOT_RETRY
  }

  /**
   * Minimum amount of time to show the pairing progress popup, and the delay before pairing
   * begins when waiting for additional readers.
   */
  @VisibleForTesting static final int WAIT_DELAY_MS = 1000;

  private final BluetoothUtils bluetoothUtils;
  private final WirelessSearcher wirelessSearcher;
  private final BluetoothStatusReceiver bluetoothStatusReceiver;
  private final CardReaderFactory cardReaderFactory;
  private final CardReaderListeners cardReaderListeners;
  private final CardReaderMessages cardReaderMessages;
  private final Clock clock;
  private final Res res;
  private final ReaderUiEventSink readerUiEventSink;
  private final BleEventLogFilter bleEventLogFilter;
  private final WirelessPairingEventListener wirelessPairingEventListener;
  private final PairingScope.Runner runner;

  private final boolean waitForAdditionalReaders;
  private final CardData.ReaderType readerType;
  private final ActivityVisibilityPresenter activityVisibilityPresenter;

  /**
   * Readers found during the current scan, in discovery order; every stopSearch clears it, and
   * handlePairingSuccessAfterMinimumDelay uses its size to decide whether confirmation is needed.
   */
  private final List<WirelessConnection> wirelessConnections;

  /**
   * Taken from the Mortar scope in onEnterScope and passed to PairingConfirmationScreen.
   */
  private RegisterTreeKey screenKey;

  private final MainThread mainThread;
  private final PopupPresenter<ProgressPopup.Progress, Void> progressPopup;
  private final NoResultPopupPresenter<Warning> pairingFailurePopup;

  // When set, the raw device we are in the process of pairing with.
  private WirelessConnection selectedWirelessConnection;

  /**
   * Obtained in onEnterScope and released in onExitScope, so every logEvent call assumes the scope
   * has been entered.
   */
  private BleEventLogFilter.ContextualBleLogger bleLogger;

  /**
   * A success or failure handler waiting out the minimum popup time; null when nothing is
   * scheduled.
   */
  private Runnable pendingPairingResult;

  // Set once pairing with the selected device begins.
  private CardReaderContext newlyCreatedCardReaderContext;

  private final ApiReaderSettingsController apiReaderSettingsController;
  private final Flow flow;

  // Time at which pairing began.
  private long pairingStartTime;

  @Inject public PairingPresenter(BluetoothUtils bluetoothUtils,
      @PairingWirelessSearcher WirelessSearcher wirelessSearcher,
      BluetoothStatusReceiver bluetoothStatusReceiver,
      CardReaderFactory cardReaderFactory,
      CardReaderListeners cardReaderListeners,
      CardReaderMessages cardReaderMessages,
      CardReaderOracle cardReaderOracle,
      Clock clock,
      Res res,
      BleEventLogFilter bleEventLogFilter,
      PairingScope.Runner runner,
      ReaderUiEventSink readerUiEventSink,
      MainThread mainThread,
      @WaitForAdditionalReaders boolean waitForAdditionalReaders,
      CardData.ReaderType readerType,
      ActivityVisibilityPresenter activityVisibilityPresenter,
      ApiReaderSettingsController apiReaderSettingsController,
      Flow flow) {
    this.bluetoothUtils = bluetoothUtils;
    this.wirelessSearcher = wirelessSearcher;
    this.bluetoothStatusReceiver = bluetoothStatusReceiver;
    this.cardReaderFactory = cardReaderFactory;
    this.cardReaderListeners = cardReaderListeners;
    this.cardReaderMessages = cardReaderMessages;
    this.clock = clock;
    this.res = res;
    this.bleEventLogFilter = bleEventLogFilter;
    // Fetched once; told when pairing starts and, by address, when a selected reader is forgotten.
    this.wirelessPairingEventListener = cardReaderOracle.getPairingEventListener();
    this.runner = runner;
    this.readerUiEventSink = readerUiEventSink;
    this.apiReaderSettingsController = apiReaderSettingsController;
    this.flow = flow;
    // Both popups are created here and live for the presenter's lifetime.
    this.progressPopup = buildProgressPopup();
    this.pairingFailurePopup = buildFailurePopup();
    this.mainThread = mainThread;
    this.waitForAdditionalReaders = waitForAdditionalReaders;
    this.readerType = readerType;
    this.activityVisibilityPresenter = activityVisibilityPresenter;
    this.wirelessConnections = new ArrayList<>();
  }

  /**
   * Subscribes to Bluetooth status, pairing events and activity visibility; scanning is started
   * from these callbacks, not here.
   */
  @Override protected void onEnterScope(MortarScope scope) {
    bleLogger = bleEventLogFilter.getLogger();
    bluetoothStatusReceiver.addBluetoothStatusListener(this);
    cardReaderListeners.addBlePairingListener(this);
    activityVisibilityPresenter.register(scope, this);
    screenKey = RegisterTreeKey.get(scope);
  }

  /**
   * Undoes onEnterScope and more: drops listeners and pending results, stops the scan, lifts the
   * HUD silencing set on the confirmation path, and closes the progress popup.
   */
  @Override protected void onExitScope() {
    bleEventLogFilter.releaseLogger(bleLogger);
    stopListening();
    stopSearch();
    readerUiEventSink.silenceReaderHuds(false);
    progressPopup.dismiss();
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    final MarinActionBar.Config.Builder builder = new MarinActionBar.Config.Builder();
    // Reader SDK requests get a back arrow and other callers an X; either way the up button calls
    // finishCard.
    final GlyphTypeface.Glyph glyph = apiReaderSettingsController.isApiReaderSettingsRequest()
        ? GlyphTypeface.Glyph.BACK_ARROW
        : GlyphTypeface.Glyph.X;
    final MarinActionBar.Config config = builder
        .setUpButtonGlyphAndText(glyph,
            res.getString(com.squareup.sdk.reader.api.R.string.pairing_screen_title))
        .showUpButton(this::finishCard)
        .build();
    getView().getActionBar().setConfig(config);
  }

  // BluetoothStatusListener
  @Override public void onBluetoothEnabled() {
    // startSearch returns early while a scan is running, so repeated enable events never start a
    // second scan.
    startSearch();
  }

  // BluetoothStatusListener
  @Override public void onBluetoothDisabled() {
    // With Bluetooth off the attempt cannot continue: stop scanning, forget any half-paired reader
    // without retrying, and leave the pairing flow.
    stopSearch();
    forgetReaderAndMaybeRetry(RetryMode.DO_NOT_RETRY);
    finishCard();
  }

  CardData.ReaderType getReaderType() {
    return readerType;
  }

  private void onReaderFound(WirelessConnection wirelessConnection) {
    bleLogger.logEvent(ReaderEventName.BLE_PAIRING_READER_DISCOVERED, wirelessConnection);

    // A reader the factory already holds by address is neither paired nor listed.
    if (cardReaderFactory.hasCardReaderWithAddress(wirelessConnection.getAddress())) {
      // If we're already connected to this card reader, don't do anything.
      return;
    }

    // Pairing starts on its own only for the first reader of a scan and only while the runner
    // still allows automatic mode. For example, if three readers arrive, the first triggers
    // beginPairing and the other two are only listed.
    final boolean shouldBeginPairing = wirelessConnections.isEmpty() &&
        !runner.shouldManuallySelectReader();
    if (shouldBeginPairing) {
      bleLogger.logEvent(ReaderEventName.BLE_PAIRING_BEGIN_AUTOMATICALLY, wirelessConnection);
      // beginPairing runs before the reader is added, so readers arriving during the wait delay
      // are appended after it and raise the count checked on success.
      beginPairing(wirelessConnection, waitForAdditionalReaders);
    }

    wirelessConnections.add(wirelessConnection);
    notifyDataSetChanged();
  }

  @Override public void onPairingSuccess(WirelessConnection wirelessConnection) {
    // Callbacks for other addresses, or arriving when no reader is selected, are ignored.
    if (isSameReader(wirelessConnection)) {
      pairingResultAfterMinimumDelay(this::handlePairingSuccessAfterMinimumDelay);
    }
  }

  @Override public void onPairingFailed(final WirelessConnection wirelessConnection, final BleErrorType type) {
    if (isSameReader(wirelessConnection)) {
      pairingResultAfterMinimumDelay(() -> handlePairingFailure(type));
    }
  }

  @Override public void onReaderForceUnPair(final WirelessConnection wirelessConnection) {
    bleLogger.logEvent(ReaderEventName.BLE_PAIRING_FORGETTING_DURING_AUTO_CONNECT, wirelessConnection);
  }

  // ActivityVisibilityPresenter.Listener: stop scanning when app is not visible.
  @Override public void activityNoLongerVisible() {
    stopSearch();
  }

  // ActivityVisibilityPresenter.Listener: start or continue scanning when app is visible.
  @Override public void activityVisible() {
    startSearch();
  }

  /**
   * PRIMARY accepts the paired reader and exits. SECONDARY means the wrong reader blinked, so it
   * is forgotten and scanning restarts, now in manual-selection mode.
   */
  public void onConfirmationPopupButtonTap(final TutorialPopup.ButtonTap buttonTap) {
    switch (buttonTap) {
      case PRIMARY:
        bleLogger.logEvent(ReaderEventName.BLE_PAIRING_CONFIRMATION_OK);
        finishCard();
        break;
      case SECONDARY:
        bleLogger.logEvent(ReaderEventName.BLE_PAIRING_CONFIRMATION_INCORRECT);
        forgetReaderAndMaybeRetry(RetryMode.RETRY);
        break;
      default:
        throw new IllegalArgumentException("Unknown state: " + buttonTap);
    }
  }

  /**
   * The progress popup produces no result, so its result handler does nothing.
   */
  @VisibleForTesting PopupPresenter<ProgressPopup.Progress, Void> buildProgressPopup() {
    return new PopupPresenter<ProgressPopup.Progress, Void>() {
      @Override protected void onPopupResult(Void result) {
      }
    };
  }

  /**
   * Dismissing the failure warning leads to onFailurePopupResult.
   */
  @VisibleForTesting NoResultPopupPresenter<Warning> buildFailurePopup() {
    return new NoResultPopupPresenter<Warning>() {
      @Override protected void onPopupResult(Void result) {
        super.onPopupResult(result);
        onFailurePopupResult();
      }
    };
  }

  @VisibleForTesting void onFailurePopupResult() {
    // Restarts scanning if it stopped while the warning was shown; startSearch does nothing if a
    // scan is already running.
    startSearch();
  }

  void onHelpClicked() {
    if (apiReaderSettingsController.isApiReaderSettingsRequest()) {
      flow.set(ReaderSdkPairingHelpScreen.INSTANCE);
    } else {
      flow.set(PairingHelpScreen.INSTANCE);
    }
  }

  PopupPresenter<ProgressPopup.Progress, Void> getProgressPopup() {
    return progressPopup;
  }

  NoResultPopupPresenter<Warning> getPairingFailurePopup() {
    return pairingFailurePopup;
  }

  List<WirelessConnection> getWirelessConnections() {
    // A read-only view that reflects later additions and clears.
    return Collections.unmodifiableList(wirelessConnections);
  }

  boolean shouldManuallySelectReader() {
    return runner.shouldManuallySelectReader();
  }

  void onWirelessConnectionSelected(WirelessConnection wirelessConnection) {
    bleLogger.logEvent(ReaderEventName.BLE_PAIRING_SELECT_READER, wirelessConnection);
    // A reader the user picks is paired at once, with no wait for others.
    beginPairing(wirelessConnection, false);
  }

  private void startSearch() {
    // onBluetoothEnabled calls this again once Bluetooth comes on.
    if (!bluetoothUtils.isEnabled()) {
      return; // Bluetooth not enabled. onBluetoothEnabled() restarts the search.
    }
    if (wirelessSearcher.isSearching()) {
      return; // Already searching.
    }

    // Each discovered connection is handed to onReaderFound.
    wirelessSearcher.startSearch().subscribe(wirelessConnection -> onReaderFound(wirelessConnection));
    bleLogger.logEvent(ReaderEventName.BLE_PAIRING_SCANNING);
  }

  private void stopSearch() {
    // Cancels a delayed pairing start, so stopping during the WAIT_DELAY_MS window keeps that
    // pairing from beginning.
    mainThread.cancel(beginPairingRunnable);
    wirelessSearcher.stopSearch();
    // Emptying the list lets the next scan's first reader meet the isEmpty check in onReaderFound
    // again.
    wirelessConnections.clear();
    notifyDataSetChanged();
  }

  private void notifyDataSetChanged() {
    // Events can arrive while no view is attached.
    if (hasView()) {
      getView().notifyDataSetChanged();
    }
  }

  private void forgetReaderAndMaybeRetry(RetryMode retry) {
    // Marks automatic mode as used up: from here on onReaderFound never pairs on its own, and a
    // later success finishes without confirmation.
    runner.onAutomaticPairingAttemptComplete();
    stopSearch();

    // Set only once beginPairingRunnable has run; the reader is forgotten and its context
    // destroyed.
    if (newlyCreatedCardReaderContext != null) {
      newlyCreatedCardReaderContext.cardReader.forget();
      cardReaderFactory.destroy(newlyCreatedCardReaderContext.cardReaderId);
      newlyCreatedCardReaderContext = null;
    }
    if (selectedWirelessConnection != null) {
      // Removes the system Bluetooth bond and reports the failure for that address.
      bluetoothUtils.unpairDevice(selectedWirelessConnection.getAddress());
      wirelessPairingEventListener.failedPairing(selectedWirelessConnection.getAddress());
      selectedWirelessConnection = null;
    }

    // Scanning restarts with an empty list, so the user can choose a reader.
    if (retry == RetryMode.RETRY) {
      startSearch();
      notifyDataSetChanged();
    }
  }

  private void finishCard() {
    // Listeners are removed before navigating away, so late pairing callbacks cannot act on a
    // screen being left.
    stopListening();
    if (apiReaderSettingsController.isApiReaderSettingsRequest()) {
      Flows.goBackPast(flow, ReaderSdkR12PairingScreen.class);
    } else {
      Flows.goBackPast(flow, PairingScope.class);
    }

  }

  private void stopListening() {
    cardReaderListeners.removeBlePairingListener(this);
    bluetoothStatusReceiver.removeBluetoothStatusListener(this);
    // Drops any result still waiting out the minimum delay.
    mainThread.cancel(pendingPairingResult);
    pendingPairingResult = null;
  }

  private boolean isSameReader(WirelessConnection wirelessConnection) {
    // Readers are matched by address; with no selection nothing matches.
    return selectedWirelessConnection != null &&
        Objects.equal(wirelessConnection.getAddress(), selectedWirelessConnection.getAddress());
  }

  private void beginPairing(WirelessConnection wirelessConnection, boolean wait) {
    String text = cardReaderMessages.getProgressTitle(readerType, wirelessConnection);
    // The progress popup appears right away, even when the actual start is delayed.
    progressPopup.show(new ProgressPopup.Progress(text));
    selectedWirelessConnection = wirelessConnection;
    if (wait) {
      // Scanning keeps running through the delay so more readers can be collected.
      mainThread.executeDelayed(beginPairingRunnable, WAIT_DELAY_MS);
    } else {
      beginPairingRunnable.run();
    }
  }

  /**
   * Stops the searcher directly rather than through stopSearch, so wirelessConnections keeps its
   * readers. It then records the start time for the minimum delay and creates a BLE card reader;
   * only R12 is handled, and any other type throws.
   */
  private final Runnable beginPairingRunnable = new Runnable() {
    @Override public void run() {
      wirelessSearcher.stopSearch();
      pairingStartTime = clock.getCurrentTimeMillis();
      wirelessPairingEventListener.startedPairing(readerType, selectedWirelessConnection);
      if (readerType == CardData.ReaderType.R12) {
        newlyCreatedCardReaderContext =
            cardReaderFactory.forBle(selectedWirelessConnection);
      } else {
        throw new IllegalStateException("Unrecognized ReaderTypee: " + readerType);
      }
    }
  };

  private void handlePairingSuccessAfterMinimumDelay() {
    progressPopup.dismiss();
    // Confirmation is needed only when waiting is on, more than one reader was seen, and the
    // session is still automatic. For example, with two readers found during the delay the
    // confirmation screen is shown; with one, the card finishes.
    if (!waitForAdditionalReaders
        || wirelessConnections.size() == 1
        || runner.shouldManuallySelectReader()) {
      bleLogger.logEvent(ReaderEventName.BLE_PAIRING_NO_CONFIRMATION_NEEDED);
      finishCard();
    } else {
      bleLogger.logEvent(ReaderEventName.BLE_PAIRING_SUCCESS_WITH_CONFIRMATION);
      String readerName = selectedWirelessConnection.getName();
      String title =
          cardReaderMessages.getConfirmationTitle(selectedWirelessConnection, readerName);
      String content = cardReaderMessages.getConfirmationContent(readerName);

      // Reader HUDs stay silent while the confirmation screen is up; onExitScope turns them back
      // on.
      readerUiEventSink.silenceReaderHuds(true);
      flow.set(new PairingConfirmationScreen(title, content, screenKey));
    }
  }

  private void handlePairingFailure(BleErrorType errorType) {
    bleLogger.logEvent(ReaderEventName.BLE_PAIRING_FAILED, errorType);
    String title;
    String content;
    // A version mismatch gets its own strings. The other listed errors share a generic title with
    // a reader-specific message, and an unlisted type throws.
    switch (errorType) {
      case SERVICE_VERSION_INCOMPATIBLE:
        title = res.getString(com.squareup.sdk.reader.api.R.string.ble_pairing_failed_version_title);
        content = res.getString(com.squareup.sdk.reader.api.R.string.ble_pairing_failed_version_message);
        break;
      case OLD_SERVICE_CACHED:
      case TOO_MANY_RECONNECT_ATTEMPTS:
      case UNABLE_TO_CREATE_BOND:
      case TIMEOUT:
      case UNKNOWN_ERROR_TYPE:
        title = res.getString(com.squareup.sdk.reader.api.R.string.ble_pairing_failed_title);
        content = cardReaderMessages.getPairingFailureMessage(readerType, selectedWirelessConnection);
        break;
      default:
        throw new IllegalArgumentException("unkown type: " + errorType);
    }
    // The progress popup closes before the warning appears, and scanning restarts while the
    // warning is still showing.
    progressPopup.dismiss();
    pairingFailurePopup.show(new WarningStrings(title, content));
    forgetReaderAndMaybeRetry(RetryMode.RETRY);
  }

  // Schedule the pendingPairingResult to run after a minimum wait since beginning pairing.
  // This ensures we're always showing some kind of popup while pairing.
  // If not enough time has elapsed since pairing started, schedule it to run after some time.
  private void pairingResultAfterMinimumDelay(Runnable pendingPairingResult) {
    final long now = clock.getCurrentTimeMillis();
    // For example, if pairing began at 10000 ms and a result arrives at 10400, diff is 600 and the
    // handler runs at 11000; a result at 11500 gives diff -500 and runs immediately.
    final long pairingDoneTime = pairingStartTime + WAIT_DELAY_MS;
    final long diff = pairingDoneTime - now;

    // Cancel any previously pending thing to do
    if (this.pendingPairingResult != null) {
      mainThread.cancel(this.pendingPairingResult);
      this.pendingPairingResult = null;
    }

    if (diff > 0) {
      this.pendingPairingResult = pendingPairingResult;
      mainThread.executeDelayed(this.pendingPairingResult, diff);
    } else {
      pendingPairingResult.run();
    }
  }
}
