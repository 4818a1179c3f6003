/*
 * Splits one reader's traffic into commands sent down and five listener interfaces for what comes
 * back: reader state, firmware updates, payment steps, contactless outcomes, and how a chip
 * payment ended. Many commands pair with a callback by their data: bytes the reader wants sent out
 * leave through a listener, and the server's reply comes back through a command.
 */
package com.squareup.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.cardreader.lcr.CrAudioVisualId;
import com.squareup.cardreader.lcr.CrCardreaderType;
import com.squareup.cardreader.lcr.CrCommsVersionResult;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.cardreader.lcr.CrsCapability;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.cardreader.lcr.CrsReaderError;
import com.squareup.cardreader.lcr.CrsTmnAudio;
import com.squareup.cardreader.lcr.CrsTmnMessage;
import com.squareup.cardreader.lcr.TmnTransactionResult;
import com.squareup.cardreader.protos.ReaderProtos;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.tarkin.Asset;
import com.squareup.protos.client.tarkin.AssetUpdateRequest;
import com.squareup.securetouch.SecureTouchApplicationEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.util.List;

/**
 * One reader's requests to its native library (CardReaderSwig runs them on the LCR thread), and
 * the listeners that hear the reader's answers on the main thread.
 */
public interface CardReaderDispatch {
  void initializeCardReader();

  /**
   * Two timing values, a carrier clock rate and a bit time, passed as plain ints; this signature
   * fixes no units.
   */
  void initializeFeatures(int carrierClockRate, int bitTime);

  void reset();

  void initializeSecureSession();

  /**
   * Starts the session over after an abort (CardReader forwards its own
   * reinitializeSecureSession); initializeSecureSession is the first start.
   */
  void reinitializeSecureSession();

  void updateFirmware(Asset asset);

  void pauseFirmwareUpdate();

  void requestPowerStatus();

  void forgetReader();

  void powerOff();

  void powerOn();

  void requestTamperStatus();

  void requestTamperData();

  void clearFlaggedTamperStatus();

  void triggerCoreDump();

  void requestCoreDump();

  void retrieveCoreDump();

  void eraseCoreDump();

  void requestSystemInfo();

  void checkCardPresence();

  void enableSwipePassthrough(boolean isEnabled);

  void requestFirmwareManifest();

  /**
   * The server's half of the secure session: bytes for the server come out through
   * onSecureSessionSendToServer, and its reply comes back here. A failed server request goes to
   * notifySecureSessionServerError instead.
   */
  void processSecureSessionMessageFromServer(byte[] message);

  void notifySecureSessionServerError();

  void startPaymentInteraction(PaymentInteraction paymentInteraction);

  void sendReaderPowerupHint(int hint);

  /**
   * Carries the TMN server's reply to the reader; data for that server leaves through
   * PaymentListener.onTmnDataToTmn with its transaction id.
   */
  void sendTmnDataToReader(byte[] tmnData);

  /**
   * Answers PaymentListener.onTmnWriteNotify, whose miryo bytes are what startTmnMiryo takes to
   * resume an interrupted transaction.
   */
  void ackTmnWriteNotify();

  void cancelTmnRequest();

  void startTmnMiryo(byte[] transactionData);

  void cancelPayment();

  /**
   * Answers onListApplications with one of the offered applications; selectAccountType answers
   * onAccountSelectionRequired the same way.
   */
  void selectApplication(EmvApplication application);

  void selectAccountType(CrPaymentAccountType accountType);

  /**
   * The next four drive the software PIN pad: a reset clears it, digits go in one at a time, then
   * the PIN is bypassed or submitted as a block.
   */
  void onPinPadReset();

  void onPinDigitEntered(int digit);

  void onPinBypass();

  void submitPinBlock();

  void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event);

  /**
   * Hands back the server's reply to the cryptogram given out by sendAuthorization or
   * sendContactlessAuthorization.
   */
  void processARPC(byte[] arpc);

  void setReaderFeatureFlags(ReaderProtos.ReaderFeatureFlags readerFeatureFlags);

  void identify();

  /** The reader's state: connection, secure session, battery, system info, tamper, core dumps. */
  interface CardReaderListener {
    void onCardReaderBackendInitialized();

    /**
     * alternateVersion may be null: CardReaderFeatureLegacy's listener method, with this same
     * signature, always passes null for it.
     */
    void onCommsVersionAcquired(CrCommsVersionResult result,
        AssetUpdateRequest.CommsProtocolVersion commsVersion,
        AssetUpdateRequest.CommsProtocolVersion alternateVersion);

    /**
     * Only the rate before the change is passed.
     */
    void onCommsRateUpdated(ReaderEventLogger.CommsRate oldRate);

    void onReaderReady(CrCardreaderType type);

    void onAudioReaderFailedToConnect();

    /**
     * Takes the CardReaderBatteryInfo snapshot as the reader reported it.
     */
    void onPowerStatus(CardReaderBatteryInfo batteryInfo);

    void onCoreDumpTriggered(boolean wasTriggered);

    void onCoreDumpExists(boolean dumpExists);

    void onCoreDumpProgress(int currentBytes, int totalBytes, int currentFragment);

    void onCoreDumpReceived(byte[] coreDump, byte[] coreDumpInfo);

    void onCoreDumpErased();

    void onSecureSessionSendToServer(byte[] data);

    void onSecureSessionValid();

    void onSecureSessionInvalid();

    void onSecureSessionDenied(String title, String message, CrSecureSessionUxHint uxHint);

    void onSecureSessionError(CrSecureSessionResult result);

    void onTamperStatus(CrTamperStatus tamperStatus);

    void onTamperData(byte[] tamperData);

    /**
     * FirmwareUpdateListener declares onVersionInfo and onTmsCountryCode with the same signatures,
     * so a class implementing both interfaces serves both with one method each.
     */
    void onVersionInfo(FirmwareAssetVersionInfo[] firmwareAssetVersionInfos);

    void onTmsCountryCode(String countryCode);

    void onFirmwareVersionReceived(String firmwareVersion);

    void onHardwareSerialNumberReceived(String serialNumber);

    void onChargeCycleCountReceived(int chargeCycleCount);

    void onCapabilitiesReceived(boolean isChargingUnderTwoAmps, List<CrsCapability> capabilities);

    void onReaderError(CrsReaderError error);

    void logEvent(ReaderEventLogger.FirmwareEventLog eventLog);

    void onCardPresenceChange(boolean cardPresent);
  }

  /** A firmware update: the reader's manifest, the update's progress and how it ended. */
  interface FirmwareUpdateListener {
    void onManifestReceived(byte[] manifest, boolean isTest,
        AssetUpdateRequest.CommsProtocolVersion commsVersion);

    void onFirmwareUpdateProgress(int progress);

    void onFirmwareUpdateSuccess();

    void onFirmwareUpdateError(CrsFirmwareUpdateResult result);

    void onVersionInfo(FirmwareAssetVersionInfo[] firmwareAssetVersionInfos);

    void onTmsCountryCode(String countryCode);
  }

  /** A payment's steps: card actions, PIN, application and account choice, authorization. */
  interface PaymentListener {
    void onSoftwarePinRequested(PinRequestData pinRequestData);

    void onHardwarePinRequested(SecureTouchPinRequestData secureTouchPinRequestData);

    void onSecureTouchPinPadEvent(SecureTouchFeatureEvent event);

    void onSecureTouchEnabled();

    void onSecureTouchDisabled();

    void onUseChipCard();

    void onCardRemovedDuringPayment();

    void onCardError();

    void onListApplications(EmvApplication[] applications);

    void onAccountSelectionRequired(List<CrPaymentAccountType> accountTypes,
        List<String> languagePreferences, String applicationId);

    void onTmnDataToTmn(String transactionId, byte[] data);

    void onTmnTransactionComplete(TmnTransactionResult result, PaymentTimings paymentTimings);

    void onTmnWriteNotify(int balanceBefore, int amount, byte[] miryoData);

    void onDisplayRequest(CrsTmnMessage message, String amount, String balance);

    void onAudioRequest(CrsTmnAudio audio);

    void onAudioVisualRequest(CrAudioVisualId audioVisualId);

    /**
     * The contact variant carries an isFallback flag; sendContactlessAuthorization has none.
     */
    void sendAuthorization(byte[] arqc, boolean isFallback, CardInfo cardInfo);

    void sendContactlessAuthorization(byte[] arqc, CardInfo cardInfo);

    void sendTmnAuthorization(byte[] data);

    void onSigRequested();

    /**
     * Pairs with enableSwipePassthrough; ordinary swipes come through onMagSwipeSuccess or
     * onMagSwipeFailed instead.
     */
    void onMagSwipePassthrough(SwipeEvents.SuccessfulSwipe swipe);

    void onCardholderNameReceived(CardInfo cardInfo);

    void onMagSwipeSuccess(SwipeEvents.SuccessfulSwipe swipe);

    void onMagSwipeFailed(SwipeEvents.FailedSwipe swipe);

    /**
     * Both fallback callbacks carry a ChipCardFallbackIndicator; the success call adds the swipe
     * and a standard message.
     */
    void onSwipeForFallback(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator);

    void onMagswipeFallbackSuccess(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator,
        SwipeEvents.SuccessfulSwipe swipe, CrPaymentStandardMessage fallbackMessage);
  }

  /** A contactless payment's outcomes and what the buyer must do. */
  interface NfcPaymentListener {
    void onPaymentNfcTimedOut(PaymentTimings paymentTimings);

    void onNfcInterfaceUnavailable();

    void onNfcTryAnotherCard();

    void onNfcPresentCardAgain();

    void onNfcSeePaymentDeviceForInstructions();

    void onNfcUnlockPaymentDevice();

    void onNfcCollision();

    void onNfcLimitExceededTryAnotherCard();

    void onNfcLimitExceededInsertCard();

    void onRequestTapCard();
  }

  /** How a chip payment ended on the reader. */
  interface CompletedPaymentListener {
    /**
     * Only an approved payment says whether the reader is in signature mode, and a terminated one
     * carries no data bytes, only a message and timings.
     */
    void onSmartPaymentApproved(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, boolean isInSignatureMode, PaymentTimings paymentTimings);

    void onSmartPaymentReversed(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, PaymentTimings paymentTimings);

    void onSmartPaymentDeclined(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, PaymentTimings paymentTimings);

    void onSmartPaymentTerminated(CardReaderInfo cardReaderInfo, CrPaymentStandardMessage message,
        PaymentTimings paymentTimings);
  }

  /**
   * A message the reader asks the app to show the buyer; reader warnings carry it through a
   * parcel.
   */
  final class UserInteractionMessage implements Parcelable {
    /**
     * Android finds this field by the name CREATOR when unparceling; the class has no fields, so
     * each read returns a fresh instance and reads nothing.
     */
    public static final Creator<UserInteractionMessage> CREATOR =
        new Creator<UserInteractionMessage>() {
          @Override public UserInteractionMessage createFromParcel(Parcel in) {
            return new UserInteractionMessage();
          }

          @Override public UserInteractionMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Java allocates it.
            return new UserInteractionMessage[size];
          }
        };

    /**
     * Zero because no file descriptors are written.
     */
    @Override public int describeContents() {
      return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which reads nothing, so the two stay in step.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
    }
  }
}
