/*
 * Combines seven inputs into one ordered collection of ReaderState, keyed by reader address and
 * published through a replaying relay: a connected remote reader, saved readers, readers being
 * paired, readers known to the hub, explicit override states, a firmware-check trigger and the
 * internet state. Inner listeners feed three of those inputs by replacing the contents of relays.
 * The firmware, pairing and attach callbacks and the stored-reader updates write into
 * StoredCardReaders or those relays, and the combined stream recomputes from them. Call initialize
 * once before relying on readerStates, and call destroy to stop the combined stream.
 */
package com.squareup.ui.settings.paymentdevices;

import static com.squareup.ui.settings.paymentdevices.ReaderState.Type.READER_BLE_DISCONNECTED;
import static com.squareup.ui.settings.paymentdevices.ReaderState.Type.READER_BLUETOOTH_DISCONNECTED;
import static com.squareup.ui.settings.paymentdevices.ReaderState.Type.READER_CHECKING_SERVER_FOR_FWUP;
import static com.squareup.ui.settings.paymentdevices.ReaderState.Type.READER_COMMS_CONNECTING;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.cardreader.BatteryLevel;
import com.squareup.cardreader.BranRemoteCardReader;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.SavedCardReader;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.dipper.FirmwareUpdateDispatcher;
import com.squareup.cardreader.dipper.FirmwareUpdateListener;
import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.protos.client.bills.CardData;
import com.squareup.thread.Main;
import com.squareup.ui.settings.paymentdevices.pairing.WirelessPairingEventListener;
import com.squareup.util.Clock;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func7;
import rx.subscriptions.Subscriptions;

/**
 * Tracks and aggregates data from a wide variety of sources about paired readers to provide a
 * single source of truth on what state readers are in.
 */
@SingleIn(AppScope.class)
public class CardReaderOracle {
  /**
   * Addresses whose firmware manifest is with the server; interpretCardReaderInfo reads this set,
   * and readerFirmwareUpdatesRelay is poked after each change so the combined stream reruns.
   */
  private final Set<String> readersWithFwupCheckInProgress = new HashSet<>();

  private final ConnectivityMonitor connectivityMonitor;
  private final BranRemoteCardReader branRemoteCardReader;
  private final CardReaderHub cardReaderHub;
  private final FirmwareUpdateDispatcher firmwareUpdateDispatcher;
  private final StoredCardReaders storedCardReaders;
  private final CardReaderHub.CardReaderAttachListener internalCardReaderAttachListener;
  private final FirmwareUpdateListener internalFirmwareUpdateListener;
  private final WirelessPairingEventListener internalWirelessPairingEventListener;
  private final CardReaderListeners cardReaderListeners;
  private final Clock clock;

  /**
   * Pairing-in-progress states by address, written by the pairing and attach listeners.
   */
  private final BehaviorRelay<Map<String, ReaderState>> readerBleStatesRelay;
  /**
   * Override states by address, such as firmware update progress or errors; they are applied last,
   * so they win over every other source.
   */
  private final BehaviorRelay<Map<String, ReaderState>> readerOverrideEventsRelay;
  /**
   * Carries no meaning in its value (it is always 0); each emission only forces combineLatest to
   * recompute after readersWithFwupCheckInProgress changes.
   */
  private final BehaviorRelay<Integer> readerFirmwareUpdatesRelay;
  /**
   * A BehaviorRelay, so a late subscriber immediately gets the most recent collection.
   */
  private BehaviorRelay<Collection<ReaderState>> readerStates = BehaviorRelay.create();

  private final Scheduler mainScheduler;

  /**
   * Starts out already unsubscribed, so destroy does nothing harmful if initialize never ran.
   */
  private Subscription readerStatesSubscription = Subscriptions.unsubscribed();

  /**
   * Only stores dependencies and builds the listeners and relays; nothing is registered or
   * subscribed until initialize.
   */
  @Inject public CardReaderOracle(CardReaderHub cardReaderHub,
      FirmwareUpdateDispatcher firmwareUpdateDispatcher,
      ConnectivityMonitor connectivityMonitor,
      BranRemoteCardReader branRemoteCardReader,
      StoredCardReaders storedCardReaders,
      CardReaderListeners cardReaderListeners,
      Clock clock,
      @Main Scheduler mainScheduler) {
    this.cardReaderHub = cardReaderHub;
    this.firmwareUpdateDispatcher = firmwareUpdateDispatcher;
    this.connectivityMonitor = connectivityMonitor;
    this.branRemoteCardReader = branRemoteCardReader;
    this.storedCardReaders = storedCardReaders;
    this.mainScheduler = mainScheduler;

    this.internalCardReaderAttachListener = new InternalCardReaderAttachListener();
    this.internalFirmwareUpdateListener = new InternalFirmwareUpdateListener();
    this.internalWirelessPairingEventListener = new InternalWirelessPairingEventListener();
    // The three relays are seeded because combineLatest emits nothing until every source has
    // emitted at least once.
    this.readerBleStatesRelay = BehaviorRelay.create(Collections.emptyMap());
    this.readerOverrideEventsRelay = BehaviorRelay.create(Collections.emptyMap());
    this.readerFirmwareUpdatesRelay = BehaviorRelay.create(0);
    this.cardReaderListeners = cardReaderListeners;
    this.clock = clock;
  }

  /**
   * Registers the attach and firmware listeners, keeps stored readers up to date, and starts the
   * combined stream that feeds readerStates.
   */
  public void initialize() {
    cardReaderHub.addCardReaderAttachListener(internalCardReaderAttachListener);
    firmwareUpdateDispatcher.addFirmwareUpdateListener(internalFirmwareUpdateListener);
    cardReaderListeners.dipperEvents()
        .ofType(DipperEvent.BleConnectionSuccess.class)
        .subscribe(
            new Action1<DipperEvent.BleConnectionSuccess>() {
              @Override public void call(DipperEvent.BleConnectionSuccess bleConnectionSuccess) {
                // Records the connection time, as read from the injected clock, against the MAC
                // address of each reader that reports a successful BLE connection.
                storedCardReaders.updateLastConnectionSuccess(
                    bleConnectionSuccess.getDevice().getMacAddress(),
                    clock.getCurrentTimeMillis());
              }
            }
        );

    // update firmware version and hardware serial number in stored readers
    cardReaderHub.cardReaderInfos().subscribe(new Action1<Collection<CardReaderInfo>>() {
      @Override public void call(Collection<CardReaderInfo> cardReaderInfos) {
        for (CardReaderInfo cardReaderInfo : cardReaderInfos) {
          // Both updates are keyed by the reader address, so an address with no stored reader
          // relies on StoredCardReaders to handle it.
          storedCardReaders.updateFirmwareVersionIfDifferent(cardReaderInfo.getAddress(),
              cardReaderInfo.getFirmwareVersion());
          storedCardReaders.updateHardwareSerialNumberIfNull(cardReaderInfo.getAddress(),
              cardReaderInfo.getHardwareSerialNumber());
        }
      }
    });
    // Recomputes the whole collection whenever any of the seven sources emits, using the latest
    // value of each.
    readerStatesSubscription = Observable
        .combineLatest(branRemoteCardReader.onConnectionStatusChangedRx1(),
            storedCardReaders.savedCardReaders(),
            readerBleStatesRelay,
            cardReaderHub.cardReaderInfos(),
            readerOverrideEventsRelay,
            readerFirmwareUpdatesRelay,
            RxJavaInterop.toV1Observable(connectivityMonitor.internetState(),
                BackpressureStrategy.LATEST),
            new Func7<Boolean, Map<String, SavedCardReader>, Map<String, ReaderState>, Collection<CardReaderInfo>, Map<String, ReaderState>, Integer, InternetState, Collection<ReaderState>>() {
              @Override public Collection<ReaderState> call(Boolean readerIsConnected,
                  Map<String, SavedCardReader> savedCardReaders,
                  Map<String, ReaderState> bleStates,
                  Collection<CardReaderInfo> cardReaderInfos,
                  Map<String, ReaderState> readerOverrideEvents,
                  Integer updated,
                  InternetState internetState) {
                // Insertion order is kept, so the published order follows the first source that
                // mentions each address; later sources merge into the existing entry.
                Map<String, ReaderState> deduplicatedReaderStates = new LinkedHashMap<>();

                // The remote reader is inserted first, so the saved, pairing, hub and override
                // entries for the same address merge on top of this READER_READY entry.
                if (readerIsConnected) {
                  // The BranRemoteCardReader is connected, so place a ready entry for it now.
                  CardReaderInfo bleCardReaderInfo = branRemoteCardReader.getCardReaderInfo();
                  ReaderState readerState = new ReaderState(null, null,
                      bleCardReaderInfo.getAddress(),
                      bleCardReaderInfo, ReaderState.Type.READER_READY,
                      null, bleCardReaderInfo.getFirmwareVersion(),
                      bleCardReaderInfo.getHardwareSerialNumber());

                  applyReaderState(deduplicatedReaderStates, readerState);
                }

                // Add all saved readers; a connected CardReaderInfo is merged in below.
                for (SavedCardReader savedCardReader : savedCardReaders.values()) {
                  // A saved reader starts as disconnected; a live hub entry or an override for the
                  // same address is merged over it later in this pass.
                  ReaderState.Type readerType =
                      savedCardReader.isBluetoothClassic ? READER_BLUETOOTH_DISCONNECTED
                          : READER_BLE_DISCONNECTED;

                  ReaderState readerState =
                      new ReaderState(savedCardReader.name, savedCardReader.serialNumberLast4,
                          savedCardReader.macAddress,
                          null, readerType, savedCardReader.lastConnectionSuccessUtcMillis,
                          savedCardReader.firmwareVersion, savedCardReader.hardwareSerialNumber);
                  applyReaderState(deduplicatedReaderStates, readerState);
                }

                // Add readers that are currently being paired wirelessly.
                for (ReaderState readerState : bleStates.values()) {
                  // A pairing state merges over the saved entry for its address; a reader that is
                  // not saved gets a new entry.
                  applyReaderState(deduplicatedReaderStates, readerState);
                }

                // Add ReaderState for any connected reader known to the CardReaderHub.
                for (CardReaderInfo cardReaderInfo : cardReaderInfos) {
                  // A hub reader gets its state type from interpretCardReaderInfo, which uses the
                  // current internet state.
                  ReaderState readerState = new ReaderState(null, null,
                      cardReaderInfo.getAddress(), cardReaderInfo,
                      interpretCardReaderInfo(cardReaderInfo, internetState),
                      null, cardReaderInfo.getFirmwareVersion(),
                      cardReaderInfo.getHardwareSerialNumber());
                  applyReaderState(deduplicatedReaderStates, readerState);
                }

                // Override the states of readers with explicit override events, e.g. during
                // firmware updates.
                for (ReaderState readerState : readerOverrideEvents.values()) {
                  // Overrides run last, so during a blocking firmware update its progress state
                  // replaces what the hub entry derived.
                  applyReaderState(deduplicatedReaderStates, readerState);
                }

                // Returns the map's live values view; each recomputation builds a new map, so
                // earlier emissions are not changed.
                return deduplicatedReaderStates.values();
              }
            })
        .observeOn(mainScheduler)
        .subscribe(readerStates);
  }

  /**
   * Emits nothing until initialize has run and every combined source has produced a value.
   */
  public Observable<Collection<ReaderState>> readerStates() {
    return readerStates;
  }

  /**
   * The same listener instance that initialize registers with the firmware dispatcher.
   */
  FirmwareUpdateListener getInternalFirmwareUpdateListener() {
    return internalFirmwareUpdateListener;
  }

  /**
   * The {@link WirelessPairingEventListener} provided by this CardReaderOracle.
   */
  public WirelessPairingEventListener getPairingEventListener() {
    // Pairing screens must report through this listener for readers being paired to show up in
    // readerStates.
    return internalWirelessPairingEventListener;
  }

  /**
   * Puts the state under its address, or merges it into the existing entry through
   * createReaderStateByMergingInfoFrom, with the existing state first and the newer state second.
   */
  private static void applyReaderState(Map<String, ReaderState> destination,
      ReaderState readerState) {
    if (!destination.containsKey(readerState.cardReaderAddress)) {
      destination.put(readerState.cardReaderAddress, readerState);
    } else {
      ReaderState existingReaderState = destination.get(readerState.cardReaderAddress);
      destination.put(readerState.cardReaderAddress,
          ReaderState
              .createReaderStateByMergingInfoFrom(existingReaderState,
                  readerState));
    }
  }

  /**
   * Walks the checks in priority order and returns the first match. For example, a connected smart
   * reader that is tampered and also offline reports READER_TAMPERED, because the tamper check
   * comes before the internet check.
   */
  private ReaderState.Type interpretCardReaderInfo(CardReaderInfo cardReaderInfo,
      InternetState internetState) {

    // Without a CardReader in the hub the reader cannot be controlled yet.
    CardReader cardReader = cardReaderHub.getCardReader(cardReaderInfo.getCardReaderId());
    // A reader that the hub has no CardReader for is reported as disconnected, even though its
    // info is present.
    if (cardReader == null) {
      return READER_BLE_DISCONNECTED;
    }

    // Readers that are not smart readers skip every later check, so they are READER_READY
    // regardless of internet, firmware or battery state.
    if (!cardReaderInfo.isSmartReader()) {
      return ReaderState.Type.READER_READY;
    } else if (readersWithFwupCheckInProgress.contains(cardReaderInfo.getAddress())) {
      return READER_CHECKING_SERVER_FOR_FWUP;
    } else if (firmwareUpdateDispatcher.hasRecentRebootAssetCompleted(cardReaderInfo)) {
      // A reader rebooting after a firmware update stays in this state until the reboot is done.
      return ReaderState.Type.READER_IS_FWUP_REBOOTING;
    } else if (cardReaderInfo.isFirmwareUpdateBlocking() && cardReaderInfo
        .isFirmwareUpdateInProgress()) {
      return ReaderState.Type.READER_APPLYING_BLOCKING_FWUP_BUNDLE;
    } else if (cardReaderInfo.getTamperStatus() == CrTamperStatus.CR_TAMPER_STATUS_TAMPERED) {
      return ReaderState.Type.READER_TAMPERED;
    } else if (cardReaderInfo.getSecureSessionState() ==
        CardReaderInfo.SecureSessionState.DENIED) {
      return ReaderState.Type.READER_SS_SERVER_DENIED;
    } else if (!cardReaderInfo.hasSecureSession()) {
      return ReaderState.Type.READER_SS_ESTABLISHING_SESSION;
    } else if (!cardReaderInfo.hasValidTmsCountryCode()) {
      return ReaderState.Type.READER_TMS_INVALID;
    } else if (!cardReaderInfo.isSystemInfoAcquired()) {
      return READER_COMMS_CONNECTING;
    } else if (internetState != InternetState.CONNECTED) {
      // Only reached once the secure session, TMS country code and system info are all in place; a
      // reader that is only offline falls back to swipe-only.
      return ReaderState.Type.READER_SS_OFFLINE_SWIPE_ONLY;
    } else if (cardReaderInfo.isBatteryDead()) {
      return ReaderState.Type.READER_BATTERY_DEAD;
    } else if (BatteryLevel.isBatteryLow(cardReaderInfo)) {
      return ReaderState.Type.READER_BATTERY_LOW;
    } else {
      return ReaderState.Type.READER_READY;
    }
  }

  /**
   * Sets or replaces the override for this reader's address; the latest call for an address wins
   * until stopEventOverrideForReader removes it.
   */
  public void startEventOverrideForReader(CardReaderInfo cardReaderInfo, ReaderState.Type readerStateType) {
    // Copies before changing, because the relay's current map may already have been handed to
    // combineLatest; changing it in place would neither emit nor stay consistent.
    final Map<String, ReaderState> readerStatesMap =
        new LinkedHashMap<>(readerOverrideEventsRelay.getValue());

    readerStatesMap
        .put(cardReaderInfo.getAddress(), new ReaderState(null /* name */,
            null /* serialNumberLast4 */, cardReaderInfo.getAddress(), cardReaderInfo, readerStateType,
            null /* lastConnectionSuccessUtcMillis */,
            null /* firmwareVersions */,
            null /* hardwareSerialNumber */));
    readerOverrideEventsRelay.call(readerStatesMap);
  }

  /**
   * Same as startEventOverrideForReader, but stores a ForFwupProgress state that carries bytes
   * sent and total bytes, for example 512 of 2048.
   */
  private void startEventOverrideForReaderForFwupProgress(CardReaderInfo cardReaderInfo,
      ReaderState.Type readerStateType, int bytesSentSoFar, int totalBytes) {
    final Map<String, ReaderState> readerStatesMap =
        new LinkedHashMap<>(readerOverrideEventsRelay.getValue());

    readerStatesMap
        .put(cardReaderInfo.getAddress(), new ReaderState
            .ForFwupProgress(null /* name */,
            null /* serialNumberLast4 */,
            cardReaderInfo.getAddress(), cardReaderInfo, readerStateType,
            null /* lastConnectionSuccessUtcMillis */,
            null /* firmwareVersions */,
            null /* hardwareSerialNumber */,
            bytesSentSoFar,
            totalBytes));
    readerOverrideEventsRelay.call(readerStatesMap);
  }

  /**
   * Emits even when the address had no override, which causes a harmless recomputation.
   */
  public void stopEventOverrideForReader(CardReaderInfo cardReaderInfo) {
    final Map<String, ReaderState> readerStatesMap =
        new LinkedHashMap<>(readerOverrideEventsRelay.getValue());

    readerStatesMap.remove(cardReaderInfo.getAddress());
    readerOverrideEventsRelay.call(readerStatesMap);
  }

  /**
   * Stops only the combined stream; listeners and other subscriptions made in initialize remain in
   * place.
   */
  public void destroy() {
    readerStatesSubscription.unsubscribe();
  }

  private class InternalCardReaderAttachListener implements CardReaderHub.CardReaderAttachListener {
    /**
     * Attaching needs no action, because the hub's cardReaderInfos stream already brings the new
     * reader into the combination.
     */
    @Override public void onCardReaderAdded(CardReader cardReader) {
    }

    /**
     * On detach, drops any pairing state and override for the reader's address so a stale progress
     * or error state is not shown; a detached reader with no info is ignored.
     */
    @Override public void onCardReaderRemoved(CardReader cardReader) {
      CardReaderInfo cardReaderInfo = cardReader.getCardReaderInfo();
      if (cardReaderInfo != null) {
        String macAddress = cardReaderInfo.getAddress();
        final Map<String, ReaderState> bleStates =
            new LinkedHashMap<>(readerBleStatesRelay.getValue());
        // Emits only when an entry was actually removed, to avoid needless recomputation.
        if (bleStates.remove(macAddress) != null) {
          readerBleStatesRelay.call(bleStates);
        }
        stopEventOverrideForReader(cardReaderInfo);
      }
    }
  }

  private class InternalFirmwareUpdateListener implements FirmwareUpdateListener {

    /**
     * Marks the reader as checking with the server; the 0 pushed next only triggers a recompute so
     * that interpretCardReaderInfo sees the new set.
     */
    @Override public void onSendFirmwareManifestToServer(CardReaderInfo cardReaderInfo) {
      readersWithFwupCheckInProgress.add(cardReaderInfo.getAddress());
      readerFirmwareUpdatesRelay.call(0);
    }

    @Override public void onFirmwareManifestServerResponseSuccess(CardReaderInfo cardReaderInfo) {
      // Success and failure both end the check in the same way; what follows is decided by later
      // firmware callbacks.
      readersWithFwupCheckInProgress.remove(cardReaderInfo.getAddress());
      readerFirmwareUpdatesRelay.call(0);
    }

    @Override public void onFirmwareManifestServerResponseFailure(CardReaderInfo cardReaderInfo) {
      readersWithFwupCheckInProgress.remove(cardReaderInfo.getAddress());
      readerFirmwareUpdatesRelay.call(0);
    }

    @Override
    public void onFirmwareUpdateStarted(CardReaderInfo cardReaderInfo, boolean blockingVerification) {
      // Non-blocking FWUP is uninteresting.
      if (!blockingVerification) {
        return;
      }

      startEventOverrideForReader(cardReaderInfo,
          ReaderState.Type.READER_APPLYING_BLOCKING_FWUP_BUNDLE);
    }

    @Override public void onFirmwareUpdateProgress(CardReaderInfo cardReaderInfo,
        boolean blockingVerification, int totalSizeInBytes,
        int amountOfDataSentInBytes, boolean rebooting) {
      // Non-blocking FWUP is uninteresting.
      if (!blockingVerification) {
        return;
      }

      // A blocking update that is rebooting gets its own state type; each progress callback
      // replaces the previous override with fresh byte counts.
      ReaderState.Type readerState = ReaderState.Type.READER_APPLYING_BLOCKING_FWUP_BUNDLE;
      if (rebooting) {
        readerState = ReaderState.Type.READER_APPLYING_BLOCKING_AND_REBOOTING_FWUP_BUNDLE;
      }

      startEventOverrideForReaderForFwupProgress(cardReaderInfo, readerState,
          amountOfDataSentInBytes, totalSizeInBytes);
    }

    @Override
    public void onFirmwareUpdateComplete(CardReaderInfo cardReaderInfo, boolean blockingFwup) {
      // If the reboot asset has just finished, the reader is held in the rebooting state;
      // otherwise the override is removed and the live hub state shows again.
      if (firmwareUpdateDispatcher.hasRecentRebootAssetCompleted(cardReaderInfo)) {
        startEventOverrideForReader(cardReaderInfo, ReaderState.Type.READER_IS_FWUP_REBOOTING);
      } else {
        stopEventOverrideForReader(cardReaderInfo);
      }
    }

    @Override public void onFirmwareUpdateAborted(CardReaderInfo cardReaderInfo, boolean blockingFwup) {
      stopEventOverrideForReader(cardReaderInfo);
    }

    @Override public void onFirmwareUpdateError(CardReaderInfo cardReaderInfo,
        boolean blockingVerification, CrsFirmwareUpdateResult firmwareUpdateResult) {
      // Treat non-blocking FW update failures same as if we never got a firmware update in the first place.
      if (!blockingVerification) {
        // A non-blocking failure clears the override so the reader shows its normal derived state.
        stopEventOverrideForReader(cardReaderInfo);
        return;
      }

      // Report all blocking FW update failures as the same.
      startEventOverrideForReader(cardReaderInfo, ReaderState.Type.READER_FWUP_ERROR);
    }

    @Override public void onReaderFailedToConnectAfterRebootingFwup(CardReaderInfo cardReaderInfo) {
      // The reader did not come back after a rebooting firmware update; drop the override so the
      // normal course of events restores the reader state.
      stopEventOverrideForReader(cardReaderInfo);
    }
  }

  /**
   * Keeps StoredCardReaders and readerBleStatesRelay in step with the pairing flow: a reader is
   * saved and marked as still pairing when pairing starts, then either saved with full info or
   * removed.
   */
  private class InternalWirelessPairingEventListener implements WirelessPairingEventListener {

    @Override
    public void startedPairing(CardData.ReaderType readerType, WirelessConnection wirelessConnection) {
      // The reader is saved before the pairing state is published, so the saved entry and the
      // pairing state are merged for the same address in the next recomputation.
      storedCardReaders.addOrUpdateStoredWirelessReader(wirelessConnection);
      final Map<String, ReaderState> bleStates =
          new LinkedHashMap<>(readerBleStatesRelay.getValue());
      ReaderState readerState = new ReaderState(null /* name */,
          null /* serialNumberLast4 */,
          wirelessConnection.getAddress(), null /* cardReaderInfo */,
          ReaderState.Type.READER_STILL_BLE_PAIRING,
          null /* lastConnectionSuccessUtcMillis */,
          null /* firmwareVersion */,
          null /* hardwareSerialNumber */);
      // Merges into any existing pairing state for the address instead of simply overwriting it.
      applyReaderState(bleStates, readerState);
      readerBleStatesRelay.call(bleStates);
    }

    @Override public void succeededPairing(CardReaderInfo cardReaderInfo) {
      // Saves the full reader info, then clears the pairing state so the saved and hub sources
      // describe the reader from now on.
      storedCardReaders.addOrUpdateStoredReader(cardReaderInfo);
      final Map<String, ReaderState> bleStates =
          new LinkedHashMap<>(readerBleStatesRelay.getValue());
      if (bleStates.remove(cardReaderInfo.getAddress()) != null) {
        readerBleStatesRelay.call(bleStates);
      }
    }

    /**
     * A failed pairing removes both the saved reader and its pairing state, so the reader drops
     * out of readerStates unless the hub or an override still reports it.
     */
    @Override public void failedPairing(String macAddress) {
      removeReader(macAddress);
    }

    private void removeReader(String macAddress) {
      storedCardReaders.removeStoredReader(macAddress);
      final Map<String, ReaderState> bleStates =
          new LinkedHashMap<>(readerBleStatesRelay.getValue());
      if (bleStates.remove(macAddress) != null) {
        readerBleStatesRelay.call(bleStates);
      }
    }
  }
}
