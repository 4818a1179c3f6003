/*
 * Implements every listener kind shown here, and ReaderEventLogger, with methods that do nothing
 * except pass their own name to unset, which writes it to the debug log. No argument is read,
 * nothing is returned and no state is kept. The private constructor leaves UNSET_LISTENER as the
 * only instance. Because it has no fields, any number of holders can share it.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrAudioVisualId;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.wavpool.swipe.SwipeEvents.FailedSwipe;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;
import java.util.List;

import com.squareup.cardreader.ble.BleAction;
import com.squareup.cardreader.ble.BleConnectType;
import com.squareup.dipper.events.BleConnectionState;

import shadow.timber.log.Timber;

/**
 * The listener that {@link RealCardReaderListeners} holds while none of a kind is set: each event
 * is only logged, so callers can use a getter's result without checking for null.
 */
public final class UnsetCardReaderListeners implements LibraryLoadErrorListener,
    CardReaderStatusListener, FirmwareUpdater.Listener, MagSwipeListener, EmvListener, NfcListener,
    PaymentCompletionListener, PinRequestListener, ReaderEventLogger {
  /**
   * This is the only instance, and one object serves every listener kind it implements.
   */
  public static final UnsetCardReaderListeners UNSET_LISTENER = new UnsetCardReaderListeners();

  private UnsetCardReaderListeners() {
  }

  /**
   * Every override passes its own method name, so the log shows which event arrived with no
   * receiver. Keep each string in step when renaming a method.
   */
  private static void unset(String event) {
    Timber.d("%s: no listener is set", event);
  }

  /**
   * A library load failure reported here reaches only the debug log.
   */
  @Override public void onLibrariesFailedToLoad() {
    unset("onLibrariesFailedToLoad");
  }

  /**
   * The reader info is not read, so a failed audio connection leaves nothing but the log line.
   */
  @Override public void onAudioReaderFailedToConnect(CardReaderInfo cardReaderInfo) {
    unset("onAudioReaderFailedToConnect");
  }

  @Override public void onSwipeSuccess(SuccessfulSwipe swipe) {
    unset("onSwipeSuccess");
  }

  /**
   * Battery events are dropped without reading CardReaderInfo, and no battery level is kept here.
   */
  @Override public void onBatteryDead(CardReaderInfo cardReaderInfo) {
    unset("onBatteryDead");
  }

  @Override public void onBatteryUpdate(CardReaderInfo cardReaderInfo) {
    unset("onBatteryUpdate");
  }

  @Override public void onCardInserted(CardReaderInfo cardReaderInfo) {
    unset("onCardInserted");
  }

  @Override public void onCardRemoved(CardReaderInfo cardReaderInfo) {
    unset("onCardRemoved");
  }

  /**
   * Methods given a CardReader, like this one, never call into it.
   */
  @Override public void onReaderError(CardReader cardReader) {
    unset("onReaderError");
  }

  /**
   * Each startup event from here through onFullCommsEstablished is logged by name and then
   * ignored.
   */
  @Override public void onCardReaderBackendInitialized(CardReader cardReader) {
    unset("onCardReaderBackendInitialized");
  }

  @Override public void onReaderReady() {
    unset("onReaderReady");
  }

  @Override public void onInitializationComplete(CardReaderInfo cardReaderInfo) {
    unset("onInitializationComplete");
  }

  @Override public void onDeviceUnsupported(CardReaderInfo cardReaderInfo) {
    unset("onDeviceUnsupported");
  }

  @Override public void onInitFirmwareUpdateRequired(CardReaderInfo cardReaderInfo) {
    unset("onInitFirmwareUpdateRequired");
  }

  @Override public void onInitRegisterUpdateRequired(CardReaderInfo cardReaderInfo) {
    unset("onInitRegisterUpdateRequired");
  }

  /**
   * The secure session events that follow carry results, reasons and hints in their arguments, but
   * only the event name is logged.
   */
  @Override public void initializingSecureSession(CardReaderInfo cardReaderInfo) {
    unset("initializingSecureSession");
  }

  @Override public void onSecureSessionValid(CardReaderInfo cardReaderInfo) {
    unset("onSecureSessionValid");
  }

  @Override public void onSecureSessionInvalid(CardReaderInfo cardReaderInfo) {
    unset("onSecureSessionInvalid");
  }

  @Override public void onSecureSessionError(
      CardReaderInfo cardReaderInfo, CrSecureSessionResult crSecureSessionResult) {
    unset("onSecureSessionError");
  }

  /**
   * errorTitle and errorMessage are not logged, so a denial's text appears nowhere.
   */
  @Override public void onSecureSessionDenied(
      CardReaderInfo cardReaderInfo, String errorTitle, String errorMessage,
      CrSecureSessionUxHint uxHint) {
    unset("onSecureSessionDenied");
  }

  @Override public void onSecureSessionAborted(
      CardReaderInfo cardReaderInfo, CardReader.AbortSecureSessionReason reason) {
    unset("onSecureSessionAborted");
  }

  /**
   * The bytes meant for the server are dropped; nothing is sent on.
   */
  @Override public void sendSecureSessionMessageToServer(CardReader cardReader, byte[] sent) {
    unset("sendSecureSessionMessageToServer");
  }

  @Override public void onFullCommsEstablished(CardReaderInfo cardReaderInfo) {
    unset("onFullCommsEstablished");
  }

  /**
   * The tamper data bytes are neither logged nor kept.
   */
  @Override public void onTamperData(CardReader cardReader, byte[] bytes) {
    unset("onTamperData");
  }

  /**
   * Both core dump arrays are dropped unread.
   */
  @Override public void onCoreDump(CardReader cardReader, byte[] bytes, byte[] args2) {
    unset("onCoreDump");
  }

  @Override public void onTmsCountryCode(CardReaderInfo cardReaderInfo) {
    unset("onTmsCountryCode");
  }

  /**
   * These payment prompts return void, so ignoring them needs no default answer.
   */
  @Override public void onCardError() {
    unset("onCardError");
  }

  @Override public void onCardRemovedDuringPayment() {
    unset("onCardRemovedDuringPayment");
  }

  @Override public void onUseChipCardDuringFallback() {
    unset("onUseChipCardDuringFallback");
  }

  @Override public void onSwipeForFallback(ChipCardFallbackIndicator fallbackIndicator) {
    unset("onSwipeForFallback");
  }

  /**
   * The offered applications are not logged, and none is selected.
   */
  @Override public void onListApplications(EmvApplication[] applications) {
    unset("onListApplications");
  }

  @Override public void onCardholderNameReceived(CardInfo cardInfo) {
    unset("onCardholderNameReceived");
  }

  @Override public void onSigRequested() {
    unset("onSigRequested");
  }

  /**
   * The authorization request bytes, the chip flag and the card info are all dropped; nothing
   * forwards them.
   */
  @Override public void sendAuthorization(
      byte[] requestData, boolean chipCardPresent, CardInfo cardInfo) {
    unset("sendAuthorization");
  }

  @Override public void onMagFallbackSwipeSuccess(
      ChipCardFallbackIndicator indicator, SuccessfulSwipe magSwipe) {
    unset("onMagFallbackSwipeSuccess");
  }

  @Override public void onMagFallbackSwipeFailed(FailedSwipe magSwipeFailureReason) {
    unset("onMagFallbackSwipeFailed");
  }

  /**
   * No account type is chosen, and the lists and the label are not read.
   */
  @Override public void onAccountSelectionRequired(
      List<CrPaymentAccountType> accountTypes, List<String> accountSuffices,
      String applicationLabel) {
    unset("onAccountSelectionRequired");
  }

  /**
   * The contactless events below mostly take only reader info, and each is logged by name alone.
   */
  @Override public void onRequestTapCard(CardReaderInfo readerInfo) {
    unset("onRequestTapCard");
  }

  @Override public void onNfcTryAnotherCard(CardReaderInfo readerInfo) {
    unset("onNfcTryAnotherCard");
  }

  @Override public void onNfcCardDeclined(CardReaderInfo readerInfo) {
    unset("onNfcCardDeclined");
  }

  @Override public void onNfcLimitExceededTryAnotherCard(CardReaderInfo readerInfo) {
    unset("onNfcLimitExceededTryAnotherCard");
  }

  @Override public void onNfcLimitExceededInsertCard(CardReaderInfo readerInfo) {
    unset("onNfcLimitExceededInsertCard");
  }

  @Override public void onNfcCollisionDetected(CardReaderInfo readerInfo) {
    unset("onNfcCollisionDetected");
  }

  /**
   * PaymentTimings is ignored here, as it is in the payment completion methods below.
   */
  @Override public void onNfcTimedOut(CardReaderInfo readerInfo, PaymentTimings paymentTimings) {
    unset("onNfcTimedOut");
  }

  @Override public void onNfcPresentCardAgain(CardReaderInfo readerInfo) {
    unset("onNfcPresentCardAgain");
  }

  @Override public void onNfcProcessingError(CardReaderInfo readerInfo) {
    unset("onNfcProcessingError");
  }

  @Override public void onNfcInterfaceUnavailable(CardReaderInfo readerInfo) {
    unset("onNfcInterfaceUnavailable");
  }

  @Override public void onNfcUnlockDevice(CardReaderInfo readerInfo) {
    unset("onNfcUnlockDevice");
  }

  /**
   * The contactless authorization data and card info are neither logged nor forwarded.
   */
  @Override public void onNfcAuthorizationRequestReceived(
      CardReaderInfo readerInfo, byte[] authorizationRequestData, CardInfo cardInfo) {
    unset("onNfcAuthorizationRequestReceived");
  }

  @Override public void onNfcActionRequired(CardReaderInfo readerInfo) {
    unset("onNfcActionRequired");
  }

  @Override public void onNfcCardBlocked(CardReaderInfo readerInfo) {
    unset("onNfcCardBlocked");
  }

  /**
   * The audio-visual id is not read, so nothing is played or shown.
   */
  @Override public void onAudioVisualRequest(CrAudioVisualId audioVisualId) {
    unset("onAudioVisualRequest");
  }

  /**
   * Approval, reversal and decline each carry a result message and timings, and three carry
   * request data. All of it is dropped, and only the method name is logged.
   */
  @Override public void onPaymentApproved(
      CardReaderInfo cardReaderInfo, byte[] requestData, CrPaymentStandardMessage resultMessage,
      boolean appLevelStatus, PaymentTimings timings) {
    unset("onPaymentApproved");
  }

  @Override public void onPaymentReversed(
      CardReaderInfo cardReaderInfo, byte[] requestData, CrPaymentStandardMessage resultMessage,
      PaymentTimings timings) {
    unset("onPaymentReversed");
  }

  @Override public void onPaymentDeclined(
      CardReaderInfo cardReaderInfo, byte[] requestData, CrPaymentStandardMessage resultMessage,
      PaymentTimings timings) {
    unset("onPaymentDeclined");
  }

  /**
   * Terminations, including one caused by a swipe, are logged in the same way.
   */
  @Override public void onPaymentTerminated(
      CardReaderInfo cardReaderInfo, CrPaymentStandardMessage resultMessage,
      PaymentTimings timings) {
    unset("onPaymentTerminated");
  }

  @Override public void onPaymentTerminatedDueToSwipe(
      CardReaderInfo cardReaderInfo, SuccessfulSwipe successfulSwipe) {
    unset("onPaymentTerminatedDueToSwipe");
  }

  /**
   * Neither PIN request is answered, and the request data objects are not read.
   */
  @Override public void onHardwarePinRequested(
      CardReaderInfo cardReaderInfo, SecureTouchPinRequestData pinRequestData) {
    unset("onHardwarePinRequested");
  }

  @Override public void onSoftwarePinRequested(
      CardReaderInfo cardReaderInfo, PinRequestData pinRequestData) {
    unset("onSoftwarePinRequested");
  }

  /**
   * From here on, each logging hook writes only its own name, not the Bluetooth, session or
   * connection details it is given.
   */
  @Override public void logBluetoothStatusChanged(
      String state, boolean supportsBle, boolean supportsBluetooth) {
    unset("logBluetoothStatusChanged");
  }

  @Override public void logSecureSessionRevoked(CardReaderInfo cardReaderInfo, String title,
      String description, CrSecureSessionUxHint uxHint) {
    unset("logSecureSessionRevoked");
  }

  @Override public void logPaymentFeatureEvent(PaymentFeatureEvent paymentFeatureEvent) {
    unset("logPaymentFeatureEvent");
  }

  /**
   * The reader id, connection, state and action are not written.
   */
  @Override public void logBleConnectionAction(CardReaderId cardReaderId,
      WirelessConnection connection, BleConnectionState state, BleAction action) {
    unset("logBleConnectionAction");
  }

  @Override public void logBleConnectionEnqueued(WirelessConnection connection,
      BleConnectType bleConnectType) {
    unset("logBleConnectionEnqueued");
  }

  /**
   * The old state, the new state and the reason string are not logged.
   */
  @Override public void logBleConnectionStateChange(CardReaderId cardReaderId,
      WirelessConnection connection, BleConnectionState oldState, BleConnectionState newState,
      String reason) {
    unset("logBleConnectionStateChange");
  }

  /**
   * The serial number is not logged.
   */
  @Override public void logSerialNumberReceived(WirelessConnection connection,
      String serialNumber) {
    unset("logSerialNumberReceived");
  }

  @Override public void logBleReaderForceUnpaired(WirelessConnection connection) {
    unset("logBleReaderForceUnpaired");
  }

  /**
   * A GATT connection event is likewise reduced to its method name.
   */
  @Override public void logGattConnectionEvent(GattConnectionEvent event) {
    unset("logGattConnectionEvent");
  }
}
