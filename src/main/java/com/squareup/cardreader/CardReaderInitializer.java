/*
 * Drives one reader's native side through its dispatch, and turns the dispatch's callbacks into
 * updates of the reader's CardReaderInfo and calls on the app's status listener. Commands go
 * straight to the dispatch, fetched from its provider on each call. The internal listener is what
 * the dispatch calls back. Callbacks that change the info call changed() before the status
 * listener hears the event, so a listener that reads the info sees the new state. Bring-up runs in
 * this order: backend initialized, reader ready (type set, connected, secure session started),
 * then secure session valid, which completes initialization.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrCardreaderType;
import com.squareup.cardreader.lcr.CrCommsVersionResult;
import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.cardreader.lcr.CrsCapability;
import com.squareup.cardreader.lcr.CrsReaderError;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.tarkin.AssetUpdateRequest;
import com.squareup.thread.executor.MainThread;

import java.util.List;

import javax.inject.Provider;

/**
 * Brings one reader's native side up and down: resets it, renews its secure session, asks its
 * power status, and forgets it (the reader drops its bond, and the factory destroys its graph).
 */
public class CardReaderInitializer {
  private final CardReaderListeners cardReaderListeners;
  private final MainThread mainThread;
  /**
   * Providers are read at each use rather than at construction, so the dispatch and the reader are
   * resolved only when a command or callback needs them.
   */
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  private final Provider<CardReader> cardReader;
  /**
   * This is the info object the callbacks below write into, and the same one the status listener
   * is handed.
   */
  private final CardReaderInfo cardReaderInfo;
  private final CardReaderFactory cardReaderFactory;
  private final FirmwareUpdater firmwareUpdater;

  public CardReaderInitializer(CardReaderListeners cardReaderListeners, MainThread mainThread,
      Provider<CardReaderDispatch> cardReaderDispatch, Provider<CardReader> cardReader,
      CardReaderInfo cardReaderInfo, CardReaderFactory cardReaderFactory,
      FirmwareUpdater firmwareUpdater) {
    this.cardReaderListeners = cardReaderListeners;
    this.mainThread = mainThread;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReader = cardReader;
    this.cardReaderInfo = cardReaderInfo;
    this.cardReaderFactory = cardReaderFactory;
    this.firmwareUpdater = firmwareUpdater;
  }

  public void reset() {
    cardReaderDispatch.get().reset();
  }

  public void forget() {
    // The dispatch forgets the reader on the calling thread. The id is read now, and destroying
    // the reader's graph is posted to the main thread, so it runs after this method returns.
    cardReaderDispatch.get().forgetReader();
    CardReaderId id = cardReaderInfo.getCardReaderId();
    mainThread.execute(() -> cardReaderFactory.destroy(id));
  }

  public void requestPowerStatus() {
    cardReaderDispatch.get().requestPowerStatus();
  }

  public void reinitializeSecureSession() {
    cardReaderDispatch.get().reinitializeSecureSession();
  }

  public CardReaderDispatch.CardReaderListener getInternalListener() {
    return internalListener;
  }

  /**
   * The reader's state as its dispatch reports it: kept in the reader's info and passed on to the
   * app's status listener.
   */
  private final CardReaderDispatch.CardReaderListener internalListener =
      new CardReaderDispatch.CardReaderListener() {
        // The listener is looked up on every callback, so whichever status listener is set when an
        // event arrives is the one that hears it.
        private CardReaderStatusListener status() {
          return cardReaderListeners.getCardReaderStatusListener();
        }

        private void changed() {
          // Only the id goes to the factory, not the info itself.
          cardReaderFactory.cardReaderInfoChanged(cardReaderInfo.getCardReaderId());
        }

        /** The backend is up: a wireless reader needs no audio rates to start its features. */
        @Override public void onCardReaderBackendInitialized() {
          status().onCardReaderBackendInitialized(cardReader.get());
          // BLE and RPC readers both pass this check and start their features with both rates at
          // 0. For an audio reader, this callback ends after the status call.
          if (!cardReaderInfo.isAudio()) {
            cardReaderDispatch.get().initializeFeatures(0, 0);
          }
        }

        @Override public void onCommsVersionAcquired(CrCommsVersionResult result,
            AssetUpdateRequest.CommsProtocolVersion commsVersion,
            AssetUpdateRequest.CommsProtocolVersion alternateVersion) {
          // Only this one result is reported as needing a firmware update. Every other result is
          // reported as full comms established.
          if (result
              == CrCommsVersionResult.CR_CARDREADER_COMMS_VERSION_RESULT_FIRMWARE_UPDATE_REQUIRED) {
            status().onInitFirmwareUpdateRequired(cardReaderInfo);
          } else {
            status().onFullCommsEstablished(cardReaderInfo);
          }
        }

        @Override public void onCommsRateUpdated(ReaderEventLogger.CommsRate oldRate) {
        }

        /** The library's reader types are named after the card data's (CR_CARDREADER_READER_TYPE_R12: R12). */
        @Override public void onReaderReady(CrCardreaderType type) {
          // "CR_CARDREADER_READER_TYPE_" is 26 characters long, so for example
          // "CR_CARDREADER_READER_TYPE_T2".substring(26) gives "T2". If the suffix names no
          // CardData.ReaderType, valueOf throws IllegalArgumentException.
          cardReaderInfo.setReaderType(CardData.ReaderType.valueOf(
              type.name().substring("CR_CARDREADER_READER_TYPE_".length())));
          cardReaderInfo.setConnected(true);
          changed();
          status().onReaderReady();
          // The info is marked connected and published before readiness is reported. Only then is
          // the secure session started and the listener told it is initializing.
          cardReaderDispatch.get().initializeSecureSession();
          status().initializingSecureSession(cardReaderInfo);
        }

        @Override public void onAudioReaderFailedToConnect() {
          status().onAudioReaderFailedToConnect(cardReaderInfo);
        }

        @Override public void onPowerStatus(CardReaderBatteryInfo batteryInfo) {
          // isCritical is stored as the dead-battery flag, which isPaymentReadySmartReader checks.
          cardReaderInfo.setBattery(batteryInfo.percentage, batteryInfo.isCritical);
          cardReaderInfo.setBatteryMode(batteryInfo.batteryMode);
          changed();
          if (batteryInfo.isCritical) {
            status().onBatteryDead(cardReaderInfo);
          } else {
            status().onBatteryUpdate(cardReaderInfo);
          }
        }

        @Override public void onCoreDumpTriggered(boolean wasTriggered) {
        }

        @Override public void onCoreDumpExists(boolean dumpExists) {
          // A dump is fetched only when one exists. It reaches the status listener through
          // onCoreDumpReceived.
          if (dumpExists) {
            cardReaderDispatch.get().retrieveCoreDump();
          }
        }

        @Override public void onCoreDumpProgress(int currentBytes, int totalBytes,
            int currentFragment) {
        }

        @Override public void onCoreDumpReceived(byte[] coreDump, byte[] coreDumpInfo) {
          status().onCoreDump(cardReader.get(), coreDump, coreDumpInfo);
        }

        @Override public void onCoreDumpErased() {
        }

        @Override public void onSecureSessionSendToServer(byte[] data) {
          status().sendSecureSessionMessageToServer(cardReader.get(), data);
        }

        @Override public void onSecureSessionValid() {
          cardReaderInfo.setSecureSessionState(CardReaderInfo.SecureSessionState.VALID);
          changed();
          status().onSecureSessionValid(cardReaderInfo);
          // Initialization complete is reported only here, once the secure session is valid.
          status().onInitializationComplete(cardReaderInfo);
        }

        @Override public void onSecureSessionInvalid() {
          // An invalid session goes back to NONE rather than to a state of its own, so
          // hasSecureSession turns false.
          cardReaderInfo.setSecureSessionState(CardReaderInfo.SecureSessionState.NONE);
          changed();
          status().onSecureSessionInvalid(cardReaderInfo);
        }

        @Override public void onSecureSessionDenied(String title, String message,
            CrSecureSessionUxHint uxHint) {
          cardReaderInfo.setSecureSessionState(CardReaderInfo.SecureSessionState.DENIED);
          changed();
          status().onSecureSessionDenied(cardReaderInfo, title, message, uxHint);
        }

        @Override public void onSecureSessionError(CrSecureSessionResult result) {
          // Leaves the secure session state unchanged and does not call changed().
          status().onSecureSessionError(cardReaderInfo, result);
        }

        @Override public void onTamperStatus(CrTamperStatus tamperStatus) {
          // Stored without calling changed(); the new value goes out with the info's next publish.
          cardReaderInfo.setTamperStatus(tamperStatus);
        }

        @Override public void onTamperData(byte[] tamperData) {
          status().onTamperData(cardReader.get(), tamperData);
        }

        @Override public void onVersionInfo(FirmwareAssetVersionInfo[] firmwareAssetVersionInfos) {
        }

        /** The reader's terminal settings are valid once they name a country. */
        @Override public void onTmsCountryCode(String countryCode) {
          // setSystemInfo writes all three fields at once, so this caller and the next two pass
          // the other two fields back unchanged. Any of the three marks the system info as
          // acquired. A country code of null or "" gives false.
          cardReaderInfo.setSystemInfo(cardReaderInfo.getFirmwareVersion(),
              cardReaderInfo.getHardwareSerialNumber(), countryCode != null && !countryCode.isEmpty());
          changed();
          status().onTmsCountryCode(cardReaderInfo);
        }

        @Override public void onFirmwareVersionReceived(String firmwareVersion) {
          cardReaderInfo.setSystemInfo(firmwareVersion, cardReaderInfo.getHardwareSerialNumber(),
              cardReaderInfo.hasValidTmsCountryCode());
          changed();
        }

        @Override public void onHardwareSerialNumberReceived(String serialNumber) {
          cardReaderInfo.setSystemInfo(cardReaderInfo.getFirmwareVersion(), serialNumber,
              cardReaderInfo.hasValidTmsCountryCode());
          changed();
        }

        @Override public void onChargeCycleCountReceived(int chargeCycleCount) {
        }

        @Override public void onCapabilitiesReceived(boolean isChargingUnderTwoAmps,
            List<CrsCapability> capabilities) {
        }

        @Override public void onReaderError(CrsReaderError error) {
          status().onReaderError(cardReader.get());
        }

        @Override public void logEvent(ReaderEventLogger.FirmwareEventLog eventLog) {
        }

        @Override public void onCardPresenceChange(boolean cardPresent) {
          // Stored without calling changed(). isCardInsertedOnAnyContactlessReader reads this flag
          // directly from the info.
          cardReaderInfo.setCardPresent(cardPresent);
          if (cardPresent) {
            status().onCardInserted(cardReaderInfo);
          } else {
            status().onCardRemoved(cardReaderInfo);
          }
        }
      };
}
