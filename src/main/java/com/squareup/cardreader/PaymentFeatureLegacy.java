/*
 * Drives one reader's native payment feature. initializePayment must run first: it keeps the
 * listener and the native handle, and every start, cancel, selection and server response then
 * passes that handle to the native interface. resetEmvFeature terminates and frees the handle and
 * sets it back to null. The native side calls back into this object, and each callback calls the
 * V2 feature with the raw arguments before the listener. For the listener, codes become enums,
 * byte arrays become swipes and timing arrays become PaymentTimings. Payment results and card
 * actions are chosen by switch, and values with no case reach only the V2 feature.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;

import com.squareup.cardreader.lcr.CrAudioVisualId;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentCardAction;
import com.squareup.cardreader.lcr.CrPaymentPaymentResult;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.lcr.CrsTmnAudio;
import com.squareup.cardreader.lcr.CrsTmnMessage;
import com.squareup.cardreader.lcr.PaymentFeatureNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_payment_t;
import com.squareup.cardreader.lcr.TmnTransactionResult;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.thread.executor.MainThread;
import com.squareup.tmn.TmnTimings;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import javax.inject.Provider;

import shadow.com.squareup.Card;

/**
 * The reader's payments: starts, cancels and answers them on the native payment feature, and turns
 * its callbacks into the listener's payment steps. Each callback also goes to the V2 payment
 * feature, which publishes it as a payment feature message on the card reader listeners.
 */
public class PaymentFeatureLegacy implements PaymentFeature {
  /**
   * These are the steps the native callbacks are turned into; the implementation is given to
   * initializePayment and is used for every later callback.
   */
  public interface PaymentFeatureListener {
    void onUseChipCard();

    void onCardPresenceChange(boolean cardPresence);

    void onCardRemovedDuringPayment();

    void onCardError();

    void onListApplications(EmvApplication[] apps);

    void onAccountSelectionRequired(List<CrPaymentAccountType> availablePaymentAccountTypes,
        List<String> accountIdentifiers, String applicationIdentifier);

    void onTmnDataToTmn(String destination, byte[] data);

    void onTmnTransactionComplete(TmnTransactionResult transactionResult,
        PaymentTimings paymentTimings);

    void onTmnWriteNotify(int limit, int notificationId, byte[] data);

    void onDisplayRequest(CrsTmnMessage messageType, String amount, String balance);

    void onAudioRequest(CrsTmnAudio audioMessage);

    void onAudioVisualRequest(CrAudioVisualId audioVisualId);

    void onSendAuthorization(byte[] arqc, boolean isFallback, CardInfo cardInfo);

    void onSendContactlessAuthorization(byte[] arqc, CardInfo cardInfo);

    void onSendTmnAuthorization(byte[] finacard);

    void onSigRequested();

    void onICCApproved(CardReaderInfo cardReaderInfo, byte[] tccData,
        CrPaymentStandardMessage crPaymentStandardMessage, boolean isInSignatureMode,
        PaymentTimings paymentTimings);

    void onICCReversed(CardReaderInfo cardReaderInfo, byte[] emvResult,
        CrPaymentStandardMessage crPaymentStandardMessage, PaymentTimings paymentTimings);

    void onICCDeclined(CardReaderInfo cardReaderInfo, byte[] emvResult,
        CrPaymentStandardMessage crPaymentStandardMessage, PaymentTimings paymentTimings);

    void onPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage crPaymentStandardMessage, PaymentTimings paymentTimings);

    void onMagSwipePassthrough(SwipeEvents.SuccessfulSwipe successfulSwipe);

    void onCardholderNameReceived(CardInfo cardInfo);

    void onMagswipeSuccess(SwipeEvents.SuccessfulSwipe successfulSwipe);

    void onMagswipeFailure(SwipeEvents.FailedSwipe failedSwipe);

    void onSwipeForFallback(ChipCardFallbackIndicator fallbackIndicator);

    void onMagswipeFallbackSuccess(ChipCardFallbackIndicator fallbackIndicator,
        SwipeEvents.SuccessfulSwipe successfulSwipe, CrPaymentStandardMessage fallbackMessage);

    void onPaymentNfcTimedOut(PaymentTimings paymentTimings);

    void onNfcInterfaceUnavailable();

    void onNfcTryAnotherCard();

    void onNfcTryAgain();

    void onNfcSeePaymentDeviceForInstructions();

    void onNfcUnlockPaymentDevice();

    void onNfcCollision();

    void onNfcLimitExceededTryAnotherCard();

    void onNfcLimitExceededInsertCard();

    void onRequestTapCard();
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  /**
   * Supplies the reader id for each swipe and is passed with every ICC result and termination.
   */
  private final CardReaderInfo cardReaderInfo;
  private final CardReaderListeners cardReaderListeners;
  private final PaymentFeatureNativeInterface paymentNative;
  private final MainThread mainThread;
  private final TmnTimings tmnTimings;
  private final PaymentFeatureV2 paymentFeatureApi;
  private PaymentFeatureListener listener;
  /**
   * The native handle is null before initializePayment and after resetEmvFeature, and every
   * request passes it as it is.
   */
  private SWIGTYPE_p_cr_payment_t payment;

  PaymentFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      CardReaderInfo cardReaderInfo, CardReaderListeners cardReaderListeners,
      PaymentFeatureNativeInterface paymentNative, MainThread mainThread, TmnTimings tmnTimings,
      PaymentFeatureV2 paymentFeatureApi) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.cardReaderInfo = cardReaderInfo;
    this.cardReaderListeners = cardReaderListeners;
    this.paymentNative = paymentNative;
    this.mainThread = mainThread;
    this.tmnTimings = tmnTimings;
    this.paymentFeatureApi = paymentFeatureApi;
  }

  /** The audio reader's carrier clock rate and bit time go to the native feature as they are. */
  public void initializePayment(PaymentFeatureListener listener, int carrierClockRate,
      int bitTime) {
    this.listener = listener;
    // The listener is set before the native feature is created, so it is in place for any callback
    // that follows.
    payment = paymentNative.payment_initialize(cardReaderPointerProvider.get().getId(), this,
        carrierClockRate, bitTime);
  }

  /**
   * Term comes before free, and the handle is then set to null. A second reset therefore does
   * nothing, and the null handle also stops onCardPresenceChanged from reporting a card removed
   * during a payment.
   */
  public void resetEmvFeature() {
    if (payment != null) {
      paymentNative.cr_payment_term(payment);
      paymentNative.cr_payment_free(payment);
      payment = null;
    }
  }

  /** A chip payment starts with the time of the interaction, in the device's time zone. */
  public void startPaymentInteraction(PaymentInteraction paymentInteraction) {
    if (paymentInteraction instanceof EmvPaymentInteraction) {
      EmvPaymentInteraction emv = (EmvPaymentInteraction) paymentInteraction;
      // Calendar.getInstance uses the device's default time zone, so the fields below are the
      // local time of the given instant.
      Calendar time = Calendar.getInstance();
      time.setTimeInMillis(emv.getCurrentTimeMillis());
      // Calendar months count from zero, hence the plus one: an instant in March gives MONTH 2 and
      // is sent as 3. The account type always starts as default; another type can only be sent
      // later through selectAccountType.
      paymentNative.payment_start_payment(payment, emv.getAmountAuthorized(),
          CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT.swigValue(),
          emv.getTransactionType().swigValue(), time.get(Calendar.YEAR),
          time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
          time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
    } else if (paymentInteraction instanceof TmnPaymentInteraction) {
      TmnPaymentInteraction tmn = (TmnPaymentInteraction) paymentInteraction;
      // TMN interactions pass their request type, transaction id, brand and amount straight
      // through, and no time is sent.
      paymentNative.payment_tmn_start_transaction(payment, tmn.getRequestType(),
          tmn.getTransactionId(), tmn.getBrandId(), tmn.getAmountAuthorized());
    } else {
      // Any other type is rejected, and so is null, because instanceof is false for null; the
      // message then reads "Unknown payment interaction: null".
      throw new IllegalArgumentException("Unknown payment interaction: " + paymentInteraction);
    }
  }

  public void checkCardPresence() {
    paymentNative.cr_payment_request_card_presence(payment);
  }

  public void enableSwipePassthrough(boolean isEnabled) {
    paymentNative.cr_payment_enable_swipe_passthrough(payment, isEnabled);
  }

  public void sendReaderPowerupHint(int hint) {
    paymentNative.payment_send_powerup_hint(payment, hint);
  }

  public void sendTmnBytesToReader(byte[] tmnData) {
    paymentNative.payment_tmn_send_bytes_to_reader(payment, tmnData);
  }

  public void ackTmnWriteNotify() {
    paymentNative.cr_payment_tmn_write_notify_ack(payment);
  }

  public void cancelTmnRequest() {
    paymentNative.cr_payment_tmn_cancel_request(payment);
  }

  public void startTmnMiryo(byte[] transactionData) {
    paymentNative.payment_tmn_start_miryo(payment, transactionData);
  }

  public void cancelPayment() {
    paymentNative.cr_payment_cancel_payment(payment);
  }

  public void selectApplication(EmvApplication application) {
    // An application is chosen by its ADF name.
    paymentNative.payment_select_application(payment, application.getAdfName());
  }

  public void selectAccountType(CrPaymentAccountType accountType) {
    paymentNative.payment_select_account_type(payment, accountType);
  }

  public void processARPC(byte[] arpc) {
    // The ARPC bytes are handed to the native server-response call unchanged.
    paymentNative.payment_process_server_response(payment, arpc);
  }

  @Override public void onEmvAuthRequest(byte[] data, boolean cardPresenceRequired,
      CardInfo cardInfo) {
    // Each callback calls the V2 feature first and the listener second. A contact authorization
    // always reaches the listener with isFallback false, and the card-presence flag goes only to
    // V2.
    paymentFeatureApi.onEmvAuthRequest(data, cardPresenceRequired, cardInfo);
    listener.onSendAuthorization(data, false, cardInfo);
  }

  @Override public void onContactlessEmvAuthRequest(byte[] data, boolean cardPresenceRequired,
      CardInfo cardInfo) {
    paymentFeatureApi.onContactlessEmvAuthRequest(data, cardPresenceRequired, cardInfo);
    // Contactless requests also keep the card-presence flag from the listener.
    listener.onSendContactlessAuthorization(data, cardInfo);
  }

  @Override public void onSwipePassthrough(byte[] data, CardInfo cardInfo) {
    paymentFeatureApi.onSwipePassthrough(data, cardInfo);
    // Passthrough bytes become a SuccessfulSwipe through swipeOf.
    listener.onMagSwipePassthrough(swipeOf(data, cardInfo));
  }

  @Override public void onListApplications(EmvApplication[] applications) {
    paymentFeatureApi.onListApplications(applications);
    listener.onListApplications(applications);
  }

  @Override public void onAccountSelectionRequired(int[] accounts, byte[] languageBytes,
      String applicationId) {
    paymentFeatureApi.onAccountSelectionRequired(accounts, languageBytes, applicationId);
    // The raw account ints and language bytes are converted by the V2 companion helpers, and the
    // converted language list is the listener's second argument.
    listener.onAccountSelectionRequired(PaymentFeatureV2.Companion.accountTypesFromInt(accounts),
        PaymentFeatureV2.Companion.languagePrefsFromBytes(languageBytes), applicationId);
  }

  @Override public void onPaymentComplete(byte[] data, int paymentResultCode,
      boolean approvedOffline, @Nullable CardInfo cardInfo, int stdMsgCode,
      PaymentTiming[] paymentTimingsArray, int cardActionCode) {
    paymentFeatureApi.onPaymentComplete(data, paymentResultCode, approvedOffline, cardInfo,
        stdMsgCode, paymentTimingsArray, cardActionCode);
    // The message and timings are built once, before the switch, for whichever case uses them.
    CrPaymentStandardMessage message = CrPaymentStandardMessage.swigToEnum(stdMsgCode);
    PaymentTimings timings = new PaymentTimings(paymentTimingsArray);
    // Results with no case here reach only the V2 feature.
    switch (CrPaymentPaymentResult.swigToEnum(paymentResultCode)) {
      case CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE:
        // The fourth argument marks signature mode: false for a plain approval, true for an
        // approval with signature.
        listener.onICCApproved(cardReaderInfo, data, message, false, timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE_WITH_SIGNATURE:
        listener.onICCApproved(cardReaderInfo, data, message, true, timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_DECLINE:
        listener.onICCDeclined(cardReaderInfo, data, message, timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_REVERSE:
        listener.onICCReversed(cardReaderInfo, data, message, timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_TERMINATED:
        // Termination passes no data bytes, unlike approve, decline and reverse.
        listener.onPaymentTerminated(cardReaderInfo, message, timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_TIMED_OUT:
        // A timeout is reported as an NFC timeout, carrying only its timings.
        listener.onPaymentNfcTimedOut(timings);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE:
        // Magswipe results turn the data and card info into a swipe. The two fallback results
        // below differ only in their indicator, scheme or technical, and they also carry the
        // message.
        listener.onMagswipeSuccess(swipeOf(data, cardInfo));
        break;
      case CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_SCHEME_FALLBACK:
        listener.onMagswipeFallbackSuccess(ChipCardFallbackIndicator.SCHEME, swipeOf(data, cardInfo),
            message);
        break;
      case CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_TECHNICAL_FALLBACK:
        listener.onMagswipeFallbackSuccess(ChipCardFallbackIndicator.TECHNICAL, swipeOf(data, cardInfo),
            message);
        break;
    }
  }

  /**
   * A card swiped on this reader, as the reader described it; its number stays on the reader, and
   * the reader's data for the server (its bytes as they are) goes with the card.
   */
  private SwipeEvents.SuccessfulSwipe swipeOf(byte[] data, CardInfo cardInfo) {
    // ISO-8859-1 maps each byte to one char of the same value, so 40 bytes of track data become a
    // 40-char string with no bytes dropped or replaced.
    Card card = new Card.Builder()
        .brand(cardInfo.getBrand())
        .name(cardInfo.getName())
        .trackData(new String(data, StandardCharsets.ISO_8859_1))
        .build();
    // The swipe is tagged with this reader's id and with which tracks the card info says are
    // present.
    return new SwipeEvents.SuccessfulSwipe(cardReaderInfo.getCardReaderId(), card,
        cardInfo.hasTrack1Data(),
        cardInfo.hasTrack2Data());
  }

  @Override public void onCardholderNameReceived(CardInfo cardInfo) {
    paymentFeatureApi.onCardholderNameReceived(cardInfo);
    listener.onCardholderNameReceived(cardInfo);
  }

  @Override public void onDisplayRequest(int displayMessageCode, String amount, String balance) {
    paymentFeatureApi.onDisplayRequest(displayMessageCode, amount, balance);
    // V2 gets the raw code and the listener gets it as an enum; the audio and audio-visual
    // requests below work the same way.
    listener.onDisplayRequest(CrsTmnMessage.swigToEnum(displayMessageCode), amount, balance);
  }

  @Override public void onAudioRequest(int audioMessageCode) {
    paymentFeatureApi.onAudioRequest(audioMessageCode);
    listener.onAudioRequest(CrsTmnAudio.swigToEnum(audioMessageCode));
  }

  @Override public void onAudioVisualRequest(int audioVisualId) {
    paymentFeatureApi.onAudioVisualRequest(audioVisualId);
    listener.onAudioVisualRequest(CrAudioVisualId.swigToEnum(audioVisualId));
  }

  /** The reader asks the buyer for something: each action goes to its listener step. */
  @Override public void onCardActionRequired(int cardActionCode, int stdMsgCode) {
    paymentFeatureApi.onCardActionRequired(cardActionCode, stdMsgCode);
    // V2 sees every action, and actions with no case here reach nothing else.
    switch (CrPaymentCardAction.swigToEnum(cardActionCode)) {
      case CR_PAYMENT_CARD_ACTION_NONE:
        // The reader waits for a card: nothing for the buyer to correct.
        break;
      case CR_PAYMENT_CARD_ACTION_INSERT:
        // Insert and insert-from-contactless both ask for the chip card.
        listener.onUseChipCard();
        break;
      // Insert-again and swipe-again share one case, and both report a card error.
      case CR_PAYMENT_CARD_ACTION_INSERT_AGAIN:
      case CR_PAYMENT_CARD_ACTION_SWIPE_AGAIN:
        listener.onCardError();
        break;
      case CR_PAYMENT_CARD_ACTION_INSERT_FROM_CONTACTLESS:
        listener.onUseChipCard();
        break;
      case CR_PAYMENT_CARD_ACTION_SWIPE_TECHNICAL:
        // The fallback indicator passed on matches the kind of swipe asked for.
        listener.onSwipeForFallback(ChipCardFallbackIndicator.TECHNICAL);
        break;
      case CR_PAYMENT_CARD_ACTION_SWIPE_SCHEME:
        listener.onSwipeForFallback(ChipCardFallbackIndicator.SCHEME);
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_ERROR_TRY_ANOTHER_CARD:
        listener.onNfcTryAnotherCard();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_ERROR_TRY_AGAIN:
        listener.onNfcTryAgain();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_SEE_PHONE_FOR_INSTRUCTION:
        listener.onNfcSeePaymentDeviceForInstructions();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_PRESENT_ONLY_ONE:
        listener.onNfcCollision();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_UNLOCK_PHONE_TO_PAY:
        listener.onNfcUnlockPaymentDevice();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_LIMIT_EXCEEDED_ERROR_TRY_ANOTHER_CARD:
        listener.onNfcLimitExceededTryAnotherCard();
        break;
      case CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_LIMIT_EXCEEDED_INSERT_CARD:
        listener.onNfcLimitExceededInsertCard();
        break;
      case CR_PAYMENT_CARD_ACTION_REQUEST_TAP:
        listener.onRequestTapCard();
        break;
    }
  }

  @Override public void onCardPresenceChanged(boolean present, boolean willContinuePayment,
      boolean presenceWasPreviouslyUnknown) {
    paymentFeatureApi.onCardPresenceChanged(present, willContinuePayment,
        presenceWasPreviouslyUnknown);
    // Presence is reported to the listener on every call, before the removal check.
    listener.onCardPresenceChange(present);
    // A card pulled out while the payment needed it ends the payment.
    if (!present && !presenceWasPreviouslyUnknown && !willContinuePayment && payment != null) {
      // This needs all four conditions: the card is absent, its presence was known before, the
      // payment will not continue, and the handle is live. For example, a card absent while its
      // presence was previously unknown gives only the presence change.
      listener.onCardRemovedDuringPayment();
    }
  }

  @Override public void onTmnAuthRequest(byte[] data) {
    paymentFeatureApi.onTmnAuthRequest(data);
    // The TMN authorization bytes go on unchanged.
    listener.onSendTmnAuthorization(data);
  }

  @Override public void onTmnDataToTmn(String transactionId, byte[] data) {
    paymentFeatureApi.onTmnDataToTmn(transactionId, data);
    listener.onTmnDataToTmn(transactionId, data);
  }

  @Override public void onTmnTransactionComplete(int tmnTransactionResultCode,
      PaymentTiming[] paymentTimingsArray) {
    paymentFeatureApi.onTmnTransactionComplete(tmnTransactionResultCode, paymentTimingsArray);
    // The result code becomes an enum and the timing array is wrapped, as in onPaymentComplete.
    listener.onTmnTransactionComplete(TmnTransactionResult.swigToEnum(tmnTransactionResultCode),
        new PaymentTimings(paymentTimingsArray));
  }

  @Override public void onTmnWriteNotify(int balanceBefore, int amount, byte[] miryoData) {
    paymentFeatureApi.onTmnWriteNotify(balanceBefore, amount, miryoData);
    // The write-notify values pass through in the same order.
    listener.onTmnWriteNotify(balanceBefore, amount, miryoData);
  }
}
