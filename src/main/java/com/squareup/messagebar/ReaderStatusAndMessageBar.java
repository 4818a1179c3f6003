/*
 * Turns card reader states, order-entry mode, offline and internet status, the screen history and
 * cart changes into one message-bar event at a time, and uses it to drive the bar view and the
 * system status bar color. When the view loads, the Presenter merges these streams. Each
 * combination becomes a MessageBarEvent.Builder, which is then adjusted for fullscreen, edit mode
 * and connectivity, built, and handed to showEventInMessageBar. Two pieces of mutable state are
 * shared: cardSwipedRelay, fed by cart-change events for the whole scope lifetime, and the
 * microphone-permission flag, which the reader-state stream writes and onBarClicked reads.
 */
package com.squareup.messagebar;

import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.BatteryLevel;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.FullSheet;
import com.squareup.container.layer.MayHideStatusBar;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.orderentry.HasChargeButton;
import com.squareup.orderentry.OrderEntryScreenState;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.OrderEntryEvents;
import com.squareup.payment.Transaction;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.ui.StatusBarHelper;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.PosContainers;
import com.squareup.ui.main.ReaderStatusMonitor;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.ui.settings.paymentdevices.ReaderState;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxJavaInteropExtensionsKt;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * This object contains all the code for the status bar. For the most part, this just renders code
 * that comes out of {@link CardReaderOracle#readerStates()}, but it also renders things like
 * offline mode, not being able to charge a card, etc.
 */
public class ReaderStatusAndMessageBar {
  /**
   * Never instantiated; the outer class only groups the presenter, the event type and the
   * animation enums.
   */
  private ReaderStatusAndMessageBar() {
  }

  @SingleInMainActivity public static class Presenter extends ViewPresenter<ReaderMessageBarView> {
    /**
     * For a blocking-and-rebooting update, a current-asset progress above this value switches to
     * the will-reboot text. At 90 the progress text still shows; at 91 the reboot text does.
     */
    private static final int ASSET_WILL_REBOOT_PERCENT = 90;
    /**
     * Caps the displayed total percent, so a reported total of 100 is shown as 99 while the bundle
     * is still applying.
     */
    private static final int NEARLY_DONE_PERCENT = 99;

    private final DippedCardTracker dippedCardTracker;
    private final CardReaderOracle cardReaderOracle;
    private final OrderEntryScreenState orderEntryScreenState;
    private final BadBus badBus;
    private final Res res;
    private final PosContainer mainContainer;
    private final ReaderStatusMonitor cardReaderScreensGateway;
    private final StatusBarHelper statusBarHelper;
    private final AccountStatusSettings settings;
    private final Observable<InternetState> internetState;
    private final Transaction transaction;
    private final OfflineModeMonitor offlineModeMonitor;
    private final CardReaderHub cardReaderHub;
    /**
     * Starts at false so combineLatest, which waits for every source to emit once, can produce a
     * first event before any cart change. Afterwards it mirrors transaction.hasCard().
     */
    private final BehaviorRelay<Boolean> cardSwipedRelay = BehaviorRelay.createDefault(false);

    // Whether exactly one reader is connected and that reader is missing the microphone permission
    private boolean oneReaderConnectedAndMissingMicPermission;

    @Inject public Presenter(DippedCardTracker dippedCardTracker,
        CardReaderOracle cardReaderOracle, OrderEntryScreenState orderEntryScreenState,
        BadBus badBus, Res res,
        final PosContainer mainContainer, ReaderStatusMonitor cardReaderScreensGateway,
        StatusBarHelper statusBarHelper, AccountStatusSettings settings, Transaction transaction,
        ConnectivityMonitor connectivityMonitor, OfflineModeMonitor offlineModeMonitor,
        CardReaderHub cardReaderHub) {
      this.dippedCardTracker = dippedCardTracker;
      this.cardReaderOracle = cardReaderOracle;
      this.orderEntryScreenState = orderEntryScreenState;
      this.badBus = badBus;
      this.res = res;
      this.mainContainer = mainContainer;
      this.cardReaderScreensGateway = cardReaderScreensGateway;
      this.statusBarHelper = statusBarHelper;
      this.settings = settings;
      this.transaction = transaction;
      // The internet-state stream is fetched once here and reused by every view subscription.
      this.internetState = connectivityMonitor.internetState();
      this.offlineModeMonitor = offlineModeMonitor;
      this.cardReaderHub = cardReaderHub;
      oneReaderConnectedAndMissingMicPermission = false;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // The subscription lives as long as the Mortar scope, not the view, so cardSwipedRelay stays
      // current even while no view is attached.
      MortarScopes.disposeOnExit(scope,
          badBus.events(OrderEntryEvents.CartChanged.class).subscribe(cartChanged -> {
            onCartChanged();
          }));
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      ReaderMessageBarView messageBarView = getView();
      // Initialization runs before subscribing, so the first event reaches a view that already
      // knows the status bar height.
      messageBarView.initialize(statusBarHelper.getStatusBarHeight());
      // The combined subscription is disposed when the view detaches and rebuilt on the next
      // onLoad.
      Rx2Views.disposeOnDetach(messageBarView,
          () -> subscribeTheMessageAndStatusBarView(messageBarView));
    }

    void onCartChanged() {
      // BehaviorRelay passes on repeated values too, so every cart change makes combineLatest
      // recompute the bar even when hasCard is unchanged.
      cardSwipedRelay.accept(transaction.hasCard());
    }

    /**
     * Starts from the color for the type's level with the battery hidden. In each case the message
     * is set through setMessage, which also switches both animations to cycle in. Only
     * READER_READY shows a battery level.
     */
    @VisibleForTesting MessageBarEvent.Builder getMessageForSingleReader(ReaderState readerState) {
      ReaderState.Type type = readerState.type;
      MessageBarEvent.Builder builder = new MessageBarEvent.Builder() //
          .setColorId(getStatusBarColor(readerState.type)) //
          .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL); //
      switch (type) {
        case READER_KEY_INJECTION_STARTED:
          builder.setMessage(res.getString(R.string.key_injection_started));
          break;
        case READER_KEY_INJECTION_FAILED:
          builder.setMessage(res.getString(R.string.key_injection_failed));
          break;
        // The only single-reader case that shows a battery level, taken from the reader's card
        // reader info.
        case READER_READY:
          builder.setMessage(res.phrase(R.string.messagebar_reader_ready),
              res.getString(R.string.smart_reader_anonymous_name))
              .setBatteryLevel(BatteryLevel.forCardReaderInfo(readerState.cardReaderInfo));
          break;
        case READER_FWUP_ERROR:
        case READER_BATTERY_DEAD:
        case READER_SS_SERVER_DENIED:
        case READER_SS_FAILED:
        case READER_TAMPERED:
        case READER_TMS_INVALID:
          builder.setMessage(res.phrase(R.string.messagebar_reader_not_ready),
              res.getString(R.string.smart_reader_anonymous_name));
          break;
        case READER_COMMS_CONNECTING:
        case READER_STILL_BLE_PAIRING:
        case READER_STILL_BLUETOOTH_PAIRING:
        case READER_SS_RENEWING_SESSION:
          builder.setMessage(res.getString(R.string.messagebar_reader_connecting));
          break;
        case READER_SS_ESTABLISHING_SESSION:
          builder.setMessage(res.getString(R.string.messagebar_reader_ss_connecting));
          break;
        case READER_APPLYING_BLOCKING_FWUP_BUNDLE:
          // Only the ForFwupProgress subtype carries percentages; any other state with this type
          // gets the text without numbers.
          if (readerState instanceof ReaderState.ForFwupProgress) {
            ReaderState.ForFwupProgress forFwupProgress = (ReaderState.ForFwupProgress) readerState;
            int totalPercentComplete =
                Math.min(NEARLY_DONE_PERCENT, forFwupProgress.totalPercentComplete);
            builder.setMessage(res.phrase(R.string.messagebar_reader_fwup_blocking_progress),
                res.getString(R.string.smart_reader_anonymous_name), totalPercentComplete);
          } else {
            builder.setMessage(
                res.phrase(R.string.messagebar_reader_fwup_blocking_progress_no_details),
                res.getString(R.string.smart_reader_anonymous_name));
          }
          break;
        case READER_APPLYING_BLOCKING_AND_REBOOTING_FWUP_BUNDLE:
          if (readerState instanceof ReaderState.ForFwupProgress) {
            ReaderState.ForFwupProgress forFwupProgress = (ReaderState.ForFwupProgress) readerState;
            int totalPercentComplete =
                Math.min(NEARLY_DONE_PERCENT, forFwupProgress.totalPercentComplete);
            // Compares the current asset's percent, not the total. For example, current 95 and
            // total 100 shows the will-reboot text with 99.
            if (forFwupProgress.currentPercentComplete <= ASSET_WILL_REBOOT_PERCENT) {
              builder.setMessage(res.phrase(R.string.messagebar_reader_fwup_blocking_progress),
                  res.getString(R.string.smart_reader_anonymous_name), totalPercentComplete);
            } else {
              builder.setMessage(res.phrase(R.string.messagebar_reader_fwup_rebooting_will_reboot),
                  res.getString(R.string.smart_reader_anonymous_name), totalPercentComplete);
            }
          } else {
            builder.setMessage(
                res.phrase(R.string.messagebar_reader_fwup_blocking_progress_no_details),
                res.getString(R.string.smart_reader_anonymous_name));
          }
          break;
        case READER_IS_FWUP_REBOOTING:
          builder.setMessage(res.phrase(R.string.messagebar_reader_fwup_rebooting),
              res.getString(R.string.smart_reader_anonymous_name));
          break;
        case READER_CHECKING_SERVER_FOR_FWUP:
          builder.setMessage(res.getString(R.string.messagebar_reader_checking_manifest_updates));
          break;
        case READER_SS_OFFLINE_SWIPE_ONLY:
          // Which text appears depends on whether store-and-forward is enabled in the account
          // settings.
          builder.setMessage(getOfflineString());
          break;
        case READER_BATTERY_LOW:
          builder.setMessage(res.phrase(R.string.messagebar_reader_ready_low_battery_single),
              res.getString(R.string.smart_reader_anonymous_name));
          break;
        case READER_BLE_DISCONNECTED:
          builder.setMessage(res.getString(R.string.messagebar_reader_unavailable_and_tap));
          break;
        case READER_MIC_PERMISSION_MISSING:
          builder.setMessage(res.getString(R.string.messagebar_missing_microphone_permission));
          break;
        default:
          // Any type not listed here throws, so a new ReaderState.Type needs its own case before
          // it can reach the bar.
          throw new IllegalArgumentException("Unable to handle reader event: " + type.toString());
      }
      return builder;
    }

    /**
     * numReaders is the number of states at this one level, not the total number of readers.
     * readerHasLowBattery is true if any state anywhere is READER_BATTERY_LOW, and it matters only
     * for READER_READY, where it takes precedence. For example, 3 ready states plus a low-battery
     * flag give the plural low-battery text with count 3.
     */
    private CharSequence getMessageForMultipleReaders(int numReaders, ReaderState.Level level,
        boolean readerHasLowBattery) {
      switch (level) {
        case READER_PERMISSION_MISSING:
        case READER_FAILED:
          if (numReaders == 1) {
            return res.getString(R.string.messagebar_readers_not_ready_single);
          } else {
            return res.phrase(R.string.messagebar_readers_not_ready_plural)
                .put("count", numReaders)
                .format();
          }
        case READER_CONNECTING:
          if (numReaders == 1) {
            return res.getString(R.string.messagebar_readers_connecting_single);
          } else {
            return res.phrase(R.string.messagebar_readers_connecting_plural)
                .put("count", numReaders)
                .format();
          }
        case READER_UPDATING:
          if (numReaders == 1) {
            return res.getString(R.string.messagebar_readers_updating_single);
          } else {
            return res.phrase(R.string.messagebar_readers_updating_plural)
                .put("count", numReaders)
                .format();
          }
        // The disconnected text ignores the count.
        case READER_DISCONNECTED:
          return res.getString(R.string.messagebar_reader_unavailable_and_tap);
        case READER_READY:
          if (readerHasLowBattery) {
            if (numReaders == 1) {
              return res.phrase(R.string.messagebar_reader_ready_low_battery_single)
                  .put("reader", res.getString(R.string.smart_reader_anonymous_name))
                  .format();
            } else {
              return res.phrase(R.string.messagebar_reader_ready_low_battery_plural)
                  .put("reader", res.getString(R.string.smart_reader_anonymous_name))
                  .put("count", numReaders)
                  .format();
            }
          }
          if (numReaders == 1) {
            return res.getString(R.string.messagebar_readers_ready_single);
          } else {
            return res.phrase(R.string.messagebar_readers_ready_plural)
                .put("count", numReaders)
                .format();
          }
        default:
          // Levels not listed above throw, so a new Level needs a case here and in
          // getStatusBarColor.
          throw new IllegalStateException(
              "Invalid reader event level, can't construct status bar message");
      }
    }

    /**
     * A card in the reader takes precedence over a swiped card. When neither holds, the builder is
     * left unchanged. Callers pass allowedToCharge as chargeButtonShown, so the press-charge
     * wording also depends on the payment minimum.
     */
    private void applyReaderReadyModifications(MessageBarEvent.Builder builder, boolean cardPresent,
        boolean cardSwiped, boolean chargeButtonShown) {
      if (cardPresent) {
        if (chargeButtonShown) {
          builder.setMessage(res.getString(R.string.messagebar_reader_ready_card_inserted_press_charge))
              .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
        } else {
          builder.setMessage(res.getString(R.string.messagebar_reader_ready_card_inserted))
              .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
        }
      } else if (cardSwiped) {
        if (chargeButtonShown) {
          builder.setMessage(res.getString(R.string.messagebar_reader_ready_card_swiped_press_charge))
              .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
        } else {
          builder.setMessage(res.getString(R.string.messagebar_reader_ready_card_swiped))
              .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
        }
      }
    }

    @ColorRes private static int getStatusBarColor(ReaderState.Type event) {
      // A session renewal counts as ready-colored even though its level is READER_CONNECTING.
      return getStatusBarColor(event.level, event == ReaderState.Type.READER_SS_RENEWING_SESSION);
    }

    /**
     * Only READER_CONNECTING consults readerIsRenewingSession; every other level maps to a fixed
     * color.
     */
    @ColorRes private static int getStatusBarColor(ReaderState.Level readerLevel,
        boolean readerIsRenewingSession) {
      switch (readerLevel) {
        case READER_PERMISSION_MISSING:
        case READER_FAILED:
          return R.color.message_bar_background_attention;
        case READER_CONNECTING:
          if (readerIsRenewingSession) {
            return R.color.message_bar_background_ready;
          } else {
            return R.color.message_bar_background_attention;
          }
        case READER_UPDATING:
          return R.color.message_bar_background_attention;
        case READER_DISCONNECTED:
          return R.color.message_bar_background_attention;
        case READER_READY:
          return R.color.message_bar_background_ready;
        default:
          throw new IllegalArgumentException("Unknown ReaderState.Level: " + readerLevel);
      }
    }

    private String getOfflineString() {
      // With store-and-forward enabled, swipes still work offline, so the swipe-only text is
      // chosen; otherwise the plain offline text.
      return res.getString(settings.getStoreAndForwardSettings().isStoreAndForwardEnabled()
          ? R.string.messagebar_reader_offline_swipe_only
          : R.string.messagebar_reader_offline);
    }

    private int getOfflineColor() {
      // Mirrors getOfflineString: store-and-forward gives the ready color, otherwise the
      // offline-mode color.
      return settings.getStoreAndForwardSettings().isStoreAndForwardEnabled()
          ? R.color.message_bar_background_ready
          : R.color.message_bar_background_offline_mode;
    }

    private Disposable subscribeTheMessageAndStatusBarView(ReaderMessageBarView messageBarView) {
      // combineLatest emits only after all seven sources have emitted. interactionMode is seeded
      // with SALE so it cannot hold back the first event.
      return Observable.combineLatest(
          RxJavaInteropExtensionsKt.toV2Observable(cardReaderOracle.readerStates()).map(readerStates -> {
            List<ReaderState> readerStatesWithDegradedServerConnections = new LinkedList<>();

            // Keeps states that have no card reader info, states from smart readers, and
            // microphone-permission states; every other state is dropped before counting.
            for (ReaderState state : readerStates) {
              if (state.cardReaderInfo == null) {
                readerStatesWithDegradedServerConnections.add(state);
              } else {
                if (state.cardReaderInfo.isSmartReader()
                    || state.type == ReaderState.Type.READER_MIC_PERMISSION_MISSING) {
                  readerStatesWithDegradedServerConnections.add(state);
                }
              }
            }
            return readerStatesWithDegradedServerConnections;
          }).map(readerStates -> {
            List<ReaderState> connectedReaderStates = new ArrayList<>();
            for (ReaderState readerState : readerStates) {
              // Only states with reader info that report connected count here, so states without
              // info never set the flag.
              if (readerState.cardReaderInfo != null && readerState.cardReaderInfo.isConnected()) {
                connectedReaderStates.add(readerState);
              }
            }
            // Written as a side effect on every reader-state emission; true only when exactly one
            // connected state remains and its type is READER_MIC_PERMISSION_MISSING.
            oneReaderConnectedAndMissingMicPermission =
                (connectedReaderStates.size() == 1
                    && connectedReaderStates.get(0).type == ReaderState.Type.READER_MIC_PERMISSION_MISSING);
            return readerStates;
          }), //
          orderEntryScreenState.interactionMode()
              .startWith(OrderEntryScreenState.InteractionMode.SALE), //
          offlineModeMonitor.offlineMode(), internetState,
          shouldHideMessageBar(), cardSwipedRelay,
          PosContainers.nextScreen(mainContainer)
              .map(keyToBeShown -> keyToBeShown instanceof HasChargeButton)
              .distinctUntilChanged(),
          (readerStates, orderEntryScreenInteractionMode, isInOfflineMode, internetState,
              isFullscreen, isCardInsertedOrSwiped, chargeButtonShown) -> {
            // A fullscreen or modal screen hides the bar at once. The message stays ignored, but
            // the ready color is still applied to the status bar, because setColorId clears the
            // ignore flag.
            if (isFullscreen) {
              return new MessageBarEvent.Builder().setColorId(R.color.message_bar_background_ready)
                  .barAnimationType(BarAnimationType.HIDE_IMMEDIATELY)
                  .build();
            }
            // Charging counts as possible only when the next screen has a charge button and the
            // payment is not below the minimum.
            boolean allowedToCharge = chargeButtonShown && !transaction.paymentIsBelowMinimum();

            MessageBarEvent.Builder messageForReaderEvents =
                getMessageForSingleOrMultipleReaders(readerStates, allowedToCharge);

            // In edit mode, a ready bar uses the editing color instead
            if (OrderEntryScreenState.InteractionMode.EDIT == orderEntryScreenInteractionMode
                && R.color.message_bar_background_ready == messageForReaderEvents.colorId
                && !messageForReaderEvents.ignoreColorId) {
              messageForReaderEvents.setColorId(R.color.message_bar_background_editing);
            }

            // Offline mode overrides whatever the reader logic produced, including a hide event,
            // because setMessage resets both animations to cycle in.
            if (isInOfflineMode) {
              messageForReaderEvents //
                  .setMessage(res.getString(cardReaderHub.hasCardReader()
                      ? R.string.messagebar_reader_offline_swipe_only
                      : R.string.messagebar_reader_offline_mode)) //
                  .setColorId(R.color.message_bar_background_offline_mode) //
                  .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
            } else if (internetState == InternetState.NOT_CONNECTED
                && messageForReaderEvents.messageAnimationType
                != MessageAnimationType.IGNORE_MESSAGE) {
              messageForReaderEvents //
                  .setMessage(getOfflineString()) //
                  .setColorId(getOfflineColor()) //
                  .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
            }
            return messageForReaderEvents.build();
          }).subscribe(messageBarEvent -> {
        // The builder defaults to ignoring the color, so the status bar keeps its current color
        // unless some step called setColorId.
        if (!messageBarEvent.ignoreColorId) {
          statusBarHelper.setStatusBarColor(messageBarEvent.colorId);
        }
        showEventInMessageBar(messageBarView, messageBarEvent);
      });
    }

    /**
     * distinctUntilChanged keeps history changes that don't alter the hide decision from
     * triggering a recompute.
     */
    private Observable<Boolean> shouldHideMessageBar() {
      return mainContainer.nextHistory()
          .map(history -> shouldHideMessageBarForHistory(history))
          .distinctUntilChanged();
    }

    /**
     * Checks every frame from the top down and returns true at the first frame that wants the bar
     * hidden; an empty history returns false.
     */
    private boolean shouldHideMessageBarForHistory(History history) {
      Iterator<ContainerTreeKey> screens = history.<ContainerTreeKey>framesFromTop().iterator();
      while (screens.hasNext()) {
        ContainerTreeKey next = screens.next();
        if (shouldHideMessageBarForPath(next)) {
          return true;
        }
      }
      return false;
    }

    private boolean shouldHideMessageBarForPath(ContainerTreeKey next) {
      // Anything inside a modal body hides the bar, whatever the screen declares.
      if (next.isInScopeOf(ModalBodyScreen.class)) {
        return true;
      }
      // A screen implementing MayHideStatusBar decides for itself. A false answer here also skips
      // the FullSheet annotation check.
      if (next instanceof MayHideStatusBar) {
        return ((MayHideStatusBar) next).hideStatusBar();
      }
      return Objects.isAnnotated(next, FullSheet.class);
    }

    /**
     * Counts states per level, then picks one of three paths. No states gives a hide event, unless
     * the transaction has a card. Exactly one non-disconnected state gives the detailed
     * single-reader text. Any other mix gives a summary for a single level.
     */
    private MessageBarEvent.Builder getMessageForSingleOrMultipleReaders(
        Collection<ReaderState> readerStates, boolean allowedToCharge) {
      boolean hasCard = transaction.hasCard();
      boolean someCardReaderHasBookmarkedCardInserted = false;
      boolean readerHasLowBattery = false;

      // eventsForLevel[level.ordinal()] is the number of events of that level.
      int[] eventsForLevel = new int[ReaderState.Level.values().length];
      // Total number of events
      int totalEventCount = 0;
      boolean onlyRenewingSessions = false;
      for (ReaderState readerState : readerStates) {
        if (readerState.type == ReaderState.Type.READER_BATTERY_LOW) {
          readerHasLowBattery = true;
        }
        // A card present in a reader counts only while the dipped-card tracker does not require
        // reinsertion. The OR makes one reader with a card enough.
        if (!dippedCardTracker.mustReinsertDippedCard() && readerState.cardReaderInfo != null) {
          someCardReaderHasBookmarkedCardInserted |= readerState.cardReaderInfo.isCardPresent();
        }
        // Counts are indexed by ordinal, so the array is sized from Level.values() to cover every
        // level.
        eventsForLevel[readerState.type.level.ordinal()]++;
        totalEventCount++;
      }

      // Disconnected states are left out. For example, 1 ready plus 2 disconnected gives a total
      // of 3 but a render count of 1, so the single-reader path shows the ready state.
      int statesToRenderCount = totalEventCount
          - eventsForLevel[ReaderState.Level.READER_DISCONNECTED.ordinal()];
      MessageBarEvent.Builder resultBuilder = MessageBarEvent.constructHideEvent();

      if (totalEventCount == 0) {
        // With no reader states, a card in the transaction still shows a ready bar. hasCard is
        // passed as cardSwiped, so the swiped wording appears unless a reader reports a card
        // present.
        if (hasCard) {
          resultBuilder.setColorId(R.color.message_bar_background_ready);
          applyReaderReadyModifications(resultBuilder, someCardReaderHasBookmarkedCardInserted,
              hasCard, allowedToCharge);
        }
      } else if (statesToRenderCount == 1) {
        // Find the one and only reader state event to be rendered
        ReaderState stateToRender = null;
        // The first non-disconnected state in iteration order is used; the render count of 1 means
        // there is only one.
        for (ReaderState readerState : readerStates) {
          if (readerState.type.level != ReaderState.Level.READER_DISCONNECTED) {
            stateToRender = readerState;
            break;
          }
        }
        if (stateToRender != null) {
          resultBuilder = getMessageForSingleReader(stateToRender);

          ReaderState.Level level = stateToRender.type.level;
          if (level == ReaderState.Level.READER_UPDATING) {
            // Set after getMessageForSingleReader because its setMessage call resets the animation
            // to CYCLE_IN_FROM_TOP.
            resultBuilder.messageAnimationType(MessageAnimationType.SHOW_IMMEDIATELY);
          }
          if (level == ReaderState.Level.READER_READY) {
            applyReaderReadyModifications(resultBuilder, someCardReaderHasBookmarkedCardInserted,
                hasCard, allowedToCharge);
          }
        }
      } else {
        // Reached with two or more renderable states, or when every state is disconnected. Levels
        // are scanned in declaration order, and only the first level with a nonzero count is
        // rendered; the break below ends the loop.
        for (ReaderState.Level level : ReaderState.Level.values()) {
          int eventForThisLevelCount = eventsForLevel[level.ordinal()];
          if (eventForThisLevelCount == 0) {
            continue;
          }

          // Count how many of this level's events are renewing sessions.
          int numberOfRenewingSessions = 0;
          // Counts session renewals at this level, to decide whether a READER_CONNECTING level
          // really means reconnecting.
          for (ReaderState r : readerStates) {
            if (r.type.level != level) continue;
            if (r.type == ReaderState.Type.READER_SS_RENEWING_SESSION) {
              ++numberOfRenewingSessions;
            }
          }

          // True only when every state at this level is a renewal. For example, 2 connecting
          // states that are both renewing give the ready color; 1 renewing out of 2 gives the
          // attention color.
          boolean thisLevelDoesntSignifyActualConnectivity =
              (eventForThisLevelCount == numberOfRenewingSessions) ? true : onlyRenewingSessions;

          // A fresh builder replaces the hide event, so this level's summary is what gets shown.
          resultBuilder = new MessageBarEvent.Builder();
          resultBuilder.setColorId(getStatusBarColor(level, thisLevelDoesntSignifyActualConnectivity))
              .setMessage(getMessageForMultipleReaders(eventsForLevel[level.ordinal()], level,
                  readerHasLowBattery))
              .setBatteryLevel(ReaderMessageBarView.HIDDEN_BATTERY_LEVEL);
          if (level == ReaderState.Level.READER_UPDATING) {
            resultBuilder.messageAnimationType(MessageAnimationType.SHOW_IMMEDIATELY);
          }
          if (level == ReaderState.Level.READER_READY) {
            applyReaderReadyModifications(resultBuilder, someCardReaderHasBookmarkedCardInserted,
                hasCard, allowedToCharge);
          }
          break;
        }
      }
      return resultBuilder;
    }

    /**
     * A bar that cycles in together with a message that cycles in is played as one combined
     * animation and returns early. Every other pairing runs the bar action and then the message
     * action separately. For example, the hide event only calls hideBar, and an updating reader
     * calls showBar and then showMessageImmediately.
     */
    private void showEventInMessageBar(ReaderMessageBarView messageBarView, MessageBarEvent event) {
      if (!event.ignoreColorId) {
        messageBarView.setMessageBarColor(event.colorId);
      }

      if (event.barAnimationType == BarAnimationType.CYCLE_IN_IF_GONE
          && event.messageAnimationType == MessageAnimationType.CYCLE_IN_FROM_TOP) {
        messageBarView.showBarShowMessageAnimated(event.message, event.batteryLevel);
        return;
      }
      switch (event.barAnimationType) {
        case IGNORE_BAR:
          break;
        case HIDE_IMMEDIATELY:
          messageBarView.hideBarImmediately();
          break;
        case CYCLE_IN_IF_GONE:
          messageBarView.showBar();
          break;
        case CYCLE_OUT_TO_TOP:
          messageBarView.hideBar();
          break;
        default:
          // Unreachable with the current enum values; it only guards against values added later.
          throw new IllegalArgumentException("Specified invalid message bar animation type");
      }
      switch (event.messageAnimationType) {
        case IGNORE_MESSAGE:
          break;
        case SHOW_IMMEDIATELY:
          messageBarView.showMessageImmediately(event.message, event.batteryLevel);
          break;
        case CYCLE_IN_FROM_TOP:
          messageBarView.showMessageAnimated(event.message, event.batteryLevel);
          break;
        default:
          throw new IllegalArgumentException("Specified invalid message animation type");
      }
    }

    /**
     * Reads the flag from the latest reader-state emission, so one connected reader missing the
     * microphone permission opens the audio-permission card instead of the reader card.
     */
    public void onBarClicked() {
      if (oneReaderConnectedAndMissingMicPermission) {
        cardReaderScreensGateway.showAudioPermissionCard();
      } else {
        cardReaderScreensGateway.showCardReaderCard();
      }
    }
  }

  /**
   * Used to describe the way in which the message bar ought to animate this message.
   */
  private enum MessageAnimationType {
    IGNORE_MESSAGE, SHOW_IMMEDIATELY, CYCLE_IN_FROM_TOP
  }

  /**
   * Used to describe the way in which the banner itself ought to animate this message.
   */
  private enum BarAnimationType {
    IGNORE_BAR, HIDE_IMMEDIATELY, CYCLE_IN_IF_GONE, CYCLE_OUT_TO_TOP
  }

  /**
   * An immutable snapshot of one bar update; colorId is meaningful only when ignoreColorId is
   * false.
   */
  private static final class MessageBarEvent {
    @ColorRes final int colorId;
    final boolean ignoreColorId;
    final CharSequence message;

    final MessageAnimationType messageAnimationType;
    final BarAnimationType barAnimationType;
    final BatteryLevel batteryLevel;

    private MessageBarEvent(Builder builder) {
      this.colorId = builder.colorId;
      this.ignoreColorId = builder.ignoreColorId;
      this.message = builder.message;
      this.messageAnimationType = builder.messageAnimationType;
      this.barAnimationType = builder.barAnimationType;
      this.batteryLevel = builder.batteryLevel;
      // The check runs after the assignments. The builder starts with the hidden level, so it
      // fails only when setBatteryLevel was given null.
      Preconditions.nonNull(builder.batteryLevel,
          "Remember to set HIDDEN_BATTERY_LEVEL if you're not using it!");
    }

    /**
     * Slides the bar out, ignores the message, and applies the ready color to the status bar.
     */
    public static Builder constructHideEvent() {
      return new Builder().barAnimationType(BarAnimationType.CYCLE_OUT_TO_TOP)
          .setColorId(R.color.message_bar_background_ready);
    }

    @Override public String toString() {
      // A fixed locale keeps the %d color id formatting independent of the device locale.
      return String.format(Locale.US,
          "MessageBarEvent{colorId=%d, ignoreColorId=%s, "
              + "message=%s, messageAnimationType=%s, barAnimationType=%s, "
              + "batteryLevel=%s}", colorId, ignoreColorId, message, messageAnimationType,
          barAnimationType, batteryLevel);
    }

    /**
     * By default the event changes nothing: the color is ignored, and the bar and the message both
     * use IGNORE values.
     */
    private static final class Builder {
      @ColorRes private int colorId;
      private boolean ignoreColorId = true;
      private CharSequence message;
      private MessageAnimationType messageAnimationType = MessageAnimationType.IGNORE_MESSAGE;
      private BarAnimationType barAnimationType = BarAnimationType.IGNORE_BAR;
      private BatteryLevel batteryLevel = ReaderMessageBarView.HIDDEN_BATTERY_LEVEL;

      /**
       * Unlike setColorId, this stores the color without clearing ignoreColorId, so the color
       * stays ignored unless the flag was cleared before.
       */
      public Builder colorId(@ColorRes int colorId) {
        this.colorId = colorId;
        return this;
      }

      public Builder setColorId(@ColorRes int colorId) {
        return setColorId(colorId, false);
      }

      public Builder setColorId(@ColorRes int colorId, boolean ignore) {
        this.ignoreColorId = ignore;
        this.colorId = colorId;

        return this;
      }

      /**
       * Setting a message also selects the cycle-in animations for both the bar and the message.
       * Any other message animation must be set after this call.
       */
      public Builder setMessage(CharSequence message) {
        this.message = message;
        this.messageAnimationType = MessageAnimationType.CYCLE_IN_FROM_TOP;
        this.barAnimationType = BarAnimationType.CYCLE_IN_IF_GONE;
        return this;
      }

      public Builder setMessage(Phrase phrase, CharSequence reader) {
        // The phrase must define a reader placeholder; the variants below also fill percent.
        return setMessage(phrase.put("reader", reader).format());
      }

      public Builder setMessage(Phrase phrase, int percentComplete) {
        return setMessage(phrase.put("percent", percentComplete).format());
      }

      public Builder setMessage(Phrase phrase, CharSequence reader, int percentComplete) {
        return setMessage(phrase.put("reader", reader).put("percent", percentComplete).format());
      }

      public Builder setBatteryLevel(BatteryLevel batteryLevel) {
        this.batteryLevel = batteryLevel;
        return this;
      }

      public Builder messageAnimationType(MessageAnimationType messageAnimationType) {
        this.messageAnimationType = messageAnimationType;
        return this;
      }

      public Builder barAnimationType(BarAnimationType barAnimationType) {
        this.barAnimationType = barAnimationType;
        return this;
      }

      public MessageBarEvent build() {
        return new MessageBarEvent(this);
      }
    }
  }
}
