/*
 * Connects the app to one reader's dispatch for payments. Calls from the app either start a
 * payment interaction or go straight to the dispatch, and InternalListener carries the dispatch's
 * callbacks back to the app's listeners in RealCardReaderListeners. The one piece of shared state
 * is the in-payment flag on CardReaderInfo. startInteraction sets it before the dispatch starts,
 * and the cancels and the callbacks that end a payment clear it: approval, decline, reversal,
 * termination, swipe, fallback swipe, card removal, NFC timeout and TMN completion.
 * getInternalListener hands out the one InternalListener this processor owns.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrAudioVisualId;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.lcr.CrsTmnAudio;
import com.squareup.cardreader.lcr.CrsTmnBrandId;
import com.squareup.cardreader.lcr.CrsTmnMessage;
import com.squareup.cardreader.lcr.TmnTransactionResult;
import com.squareup.dipper.events.TmnEvent;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.securetouch.SecureTouchApplicationEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.util.List;

import javax.inject.Provider;

/**
 * Runs one reader's payments: card payments and the e-money (TMN) requests go to the reader's
 * dispatch as payment interactions, and the reader's info says whether a payment is running.
 */
public class PaymentProcessor {
  private final RealCardReaderListeners listeners;
  /**
   * get() is called on each use rather than once at construction, so every call reaches whatever
   * dispatch the provider returns at that moment.
   */
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  /**
   * The reader this processor serves. Its in-payment flag is the only state the processor writes,
   * and many callbacks pass this info on so the app knows which reader spoke.
   */
  private final CardReaderInfo cardReaderInfo;
  private final MagSwipeFailureFilter magSwipeFailureFilter;
  private final FirmwareUpdater firmwareUpdater;

  public PaymentProcessor(RealCardReaderListeners listeners,
      Provider<CardReaderDispatch> cardReaderDispatch, CardReaderInfo cardReaderInfo,
      MagSwipeFailureFilter magSwipeFailureFilter, FirmwareUpdater firmwareUpdater) {
    this.listeners = listeners;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReaderInfo = cardReaderInfo;
    this.magSwipeFailureFilter = magSwipeFailureFilter;
    this.firmwareUpdater = firmwareUpdater;
  }

  /** The reader takes the amount to authorize; the amount tendered stays with the app. */
  public void startPayment(long amountToAuthorize, long amountTendered) {
    // The start time is taken here, when the app asks, and goes into the EMV interaction along
    // with the amount to authorize.
    startInteraction(
        EmvPaymentInteraction.Companion.startPayment(System.currentTimeMillis(), amountToAuthorize));
  }

  public void cancelPayment() {
    // The flag is cleared before the dispatch is told, so the info already reads not-in-payment
    // while the reader cancels.
    cardReaderInfo.setInPayment(false);
    cardReaderDispatch.get().cancelPayment();
  }

  public void enableSwipePassthrough(boolean enable) {
    cardReaderDispatch.get().enableSwipePassthrough(enable);
  }

  /** The buyer's choices and PIN pad entries during a payment go to the reader as they are. */
  public void selectApplication(EmvApplication application) {
    cardReaderDispatch.get().selectApplication(application);
  }

  public void selectAccountType(CrPaymentAccountType accountType) {
    cardReaderDispatch.get().selectAccountType(accountType);
  }

  public void onPinPadReset() {
    cardReaderDispatch.get().onPinPadReset();
  }

  public void onPinDigitEntered(int digit) {
    cardReaderDispatch.get().onPinDigitEntered(digit);
  }

  public void onPinBypass() {
    cardReaderDispatch.get().onPinBypass();
  }

  public void submitPinBlock() {
    cardReaderDispatch.get().submitPinBlock();
  }

  /**
   * The ARPC bytes go to the reader unchanged; they answer the ARQC that reached the app through
   * sendAuthorization.
   */
  public void processARPC(byte[] arpc) {
    cardReaderDispatch.get().processARPC(arpc);
  }

  public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event) {
    cardReaderDispatch.get().onSecureTouchApplicationEvent(event);
  }

  /**
   * The four TMN starts differ only in the TmnPaymentInteraction factory they call. Each goes
   * through startInteraction and so sets the in-payment flag; a balance check passes an amount
   * too.
   */
  public void startTmnPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startPayment(brand, data, amountToAuthorize));
  }

  public void startTmnRefund(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startRefund(brand, data, amountToAuthorize));
  }

  public void startTmnCheckBalance(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startCheckBalance(brand, data, amountToAuthorize));
  }

  public void startTmnTestPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startOnlineTest(brand, data, amountToAuthorize));
  }

  /**
   * The miryo start, the data relay and the write acknowledgment go straight to the dispatch and
   * leave the in-payment flag alone, unlike the TMN starts above.
   */
  public void startTmnMiryo(byte[] data) {
    cardReaderDispatch.get().startTmnMiryo(data);
  }

  public void sendTmnDataToReader(byte[] data) {
    cardReaderDispatch.get().sendTmnDataToReader(data);
  }

  public void ackTmnWriteNotify() {
    cardReaderDispatch.get().ackTmnWriteNotify();
  }

  public void cancelTmnRequest() {
    // This mirrors cancelPayment: the flag drops first, then the dispatch cancels the TMN request.
    cardReaderInfo.setInPayment(false);
    cardReaderDispatch.get().cancelTmnRequest();
  }

  /**
   * Every payment start, EMV or TMN, comes through here, and this is the one place that sets the
   * flag. It is set before the dispatch starts, so the flag already reads true if the dispatch
   * calls back at once.
   */
  private void startInteraction(PaymentInteraction interaction) {
    cardReaderInfo.setInPayment(true);
    cardReaderDispatch.get().startPaymentInteraction(interaction);
  }

  /**
   * Returns the same instance on every call, so all callbacks share this processor's listeners and
   * reader info.
   */
  public InternalListener getInternalListener() {
    return internalListener;
  }

  private final InternalListener internalListener = new InternalListener();

  /**
   * The reader's payment events, passed on to the app's listeners with this reader's info; the
   * events that end a payment clear the info's in-payment flag.
   */
  public class InternalListener implements CardReaderDispatch.PaymentListener,
      CardReaderDispatch.NfcPaymentListener, CardReaderDispatch.CompletedPaymentListener {
    /**
     * PIN requests go to the PIN listener with this reader's info; the app's answers come back
     * through the pass-through PIN methods of the outer class.
     */
    @Override public void onSoftwarePinRequested(PinRequestData pinRequestData) {
      listeners.getPinRequestListener().onSoftwarePinRequested(cardReaderInfo, pinRequestData);
    }

    @Override public void onHardwarePinRequested(SecureTouchPinRequestData pinRequestData) {
      listeners.getPinRequestListener().onHardwarePinRequested(cardReaderInfo, pinRequestData);
    }

    /**
     * Secure touch events are published without the reader's info, unlike the PIN requests.
     */
    @Override public void onSecureTouchPinPadEvent(SecureTouchFeatureEvent event) {
      listeners.publishSecureTouchEvent(event);
    }

    @Override public void onSecureTouchEnabled() {
      listeners.publishSecureTouchEnabled();
    }

    @Override public void onSecureTouchDisabled() {
      listeners.publishSecureTouchDisabled();
    }

    /**
     * The dispatch's use-chip-card event reaches the app as its fallback variant,
     * onUseChipCardDuringFallback.
     */
    @Override public void onUseChipCard() {
      listeners.getEmvListener().onUseChipCardDuringFallback();
    }

    /**
     * Removing the card ends the payment, so the flag drops before the app hears of it. A card
     * error, by contrast, leaves the flag as it is.
     */
    @Override public void onCardRemovedDuringPayment() {
      cardReaderInfo.setInPayment(false);
      listeners.getEmvListener().onCardRemovedDuringPayment();
    }

    @Override public void onCardError() {
      listeners.getEmvListener().onCardError();
    }

    @Override public void onListApplications(EmvApplication[] applications) {
      listeners.getEmvListener().onListApplications(applications);
    }

    @Override public void onAccountSelectionRequired(List<CrPaymentAccountType> accountTypes,
        List<String> languagePreferences, String applicationId) {
      listeners.getEmvListener()
          .onAccountSelectionRequired(accountTypes, languagePreferences, applicationId);
    }

    /**
     * TMN events are wrapped as TmnEvent objects on one stream. Of these, only the display request
     * and the auth request carry the reader's info.
     */
    @Override public void onTmnDataToTmn(String transactionId, byte[] data) {
      listeners.publishTmnEvent(new TmnEvent.OnTmnDataToTmnEvent(transactionId, data));
    }

    @Override public void onTmnTransactionComplete(TmnTransactionResult result,
        PaymentTimings paymentTimings) {
      // Completion is the only TMN callback that clears the flag.
      cardReaderInfo.setInPayment(false);
      listeners.publishTmnEvent(new TmnEvent.OnTmnCompletionEvent(result, paymentTimings));
    }

    @Override public void onTmnWriteNotify(int balanceBefore, int amount, byte[] miryoData) {
      listeners.publishTmnEvent(new TmnEvent.OnTmnWriteNotify(balanceBefore, amount, miryoData));
    }

    @Override public void onDisplayRequest(CrsTmnMessage message, String amount, String balance) {
      listeners.publishTmnEvent(
          new TmnEvent.OnTmnDisplayRequestEvent(cardReaderInfo, message, amount, balance));
    }

    @Override public void onAudioRequest(CrsTmnAudio audio) {
      listeners.publishTmnEvent(new TmnEvent.OnTmnAudioRequestEvent(audio));
    }

    /**
     * Audio-visual requests from the contactless path go to the NFC listener, not to the TMN
     * stream.
     */
    @Override public void onAudioVisualRequest(CrAudioVisualId audioVisualId) {
      listeners.getNfcListener().onAudioVisualRequest(audioVisualId);
    }

    /** A fallback authorization is for a swiped chip card, so no chip is in the reader. */
    @Override public void sendAuthorization(byte[] arqc, boolean isFallback, CardInfo cardInfo) {
      // The flag is inverted on the way: isFallback false becomes true for the listener, and true
      // becomes false.
      listeners.getEmvListener().sendAuthorization(arqc, !isFallback, cardInfo);
    }

    @Override public void sendContactlessAuthorization(byte[] arqc, CardInfo cardInfo) {
      // Contactless authorizations go to the NFC listener with this reader's info, while chip ones
      // go to the EMV listener without it.
      listeners.getNfcListener().onNfcAuthorizationRequestReceived(cardReaderInfo, arqc, cardInfo);
    }

    @Override public void sendTmnAuthorization(byte[] data) {
      listeners.publishTmnEvent(new TmnEvent.OnTmnAuthRequest(cardReaderInfo, data));
    }

    @Override public void onSigRequested() {
      listeners.getEmvListener().onSigRequested();
    }

    /** Swipes outside a payment go where swipes go. */
    @Override public void onMagSwipePassthrough(SwipeEvents.SuccessfulSwipe swipe) {
      // Unlike onMagSwipeSuccess, a passthrough swipe changes no flag and tells no completion
      // listener.
      listeners.getMagSwipeListener().onSwipeSuccess(swipe);
    }

    @Override public void onCardholderNameReceived(CardInfo cardInfo) {
      listeners.getEmvListener().onCardholderNameReceived(cardInfo);
    }

    /** A swipe during a chip payment ends the reader's payment; the app takes the swipe. */
    @Override public void onMagSwipeSuccess(SwipeEvents.SuccessfulSwipe swipe) {
      // The order is flag, then completion listener, then swipe listener, so both listeners see a
      // reader that is no longer in payment.
      cardReaderInfo.setInPayment(false);
      listeners.getPaymentCompletionListener().onPaymentTerminatedDueToSwipe(cardReaderInfo, swipe);
      listeners.getMagSwipeListener().onSwipeSuccess(swipe);
    }

    @Override public void onMagSwipeFailed(SwipeEvents.FailedSwipe swipe) {
      // A failed swipe is reported as a failed fallback swipe and leaves the flag set.
      listeners.getEmvListener().onMagFallbackSwipeFailed(swipe);
    }

    @Override public void onSwipeForFallback(
        CardTender.Card.ChipCardFallbackIndicator fallbackIndicator) {
      listeners.getEmvListener().onSwipeForFallback(fallbackIndicator);
    }

    @Override public void onMagswipeFallbackSuccess(
        CardTender.Card.ChipCardFallbackIndicator fallbackIndicator,
        SwipeEvents.SuccessfulSwipe swipe, CrPaymentStandardMessage fallbackMessage) {
      // A successful fallback swipe ends the payment, so the flag is cleared before the EMV
      // listener gets the indicator and the swipe.
      cardReaderInfo.setInPayment(false);
      listeners.getEmvListener().onMagFallbackSwipeSuccess(fallbackIndicator, swipe);
    }

    @Override public void onPaymentNfcTimedOut(PaymentTimings paymentTimings) {
      // A timeout is the only NFC callback that clears the flag; the other NFC prompts below leave
      // it set.
      cardReaderInfo.setInPayment(false);
      listeners.getNfcListener().onNfcTimedOut(cardReaderInfo, paymentTimings);
    }

    @Override public void onNfcInterfaceUnavailable() {
      listeners.getNfcListener().onNfcInterfaceUnavailable(cardReaderInfo);
    }

    @Override public void onNfcTryAnotherCard() {
      listeners.getNfcListener().onNfcTryAnotherCard(cardReaderInfo);
    }

    @Override public void onNfcPresentCardAgain() {
      listeners.getNfcListener().onNfcPresentCardAgain(cardReaderInfo);
    }

    @Override public void onNfcSeePaymentDeviceForInstructions() {
      // Here and in the two callbacks after it, the names differ between the two sides.
      // SeePaymentDeviceForInstructions becomes onNfcActionRequired, UnlockPaymentDevice becomes
      // onNfcUnlockDevice, and Collision becomes onNfcCollisionDetected.
      listeners.getNfcListener().onNfcActionRequired(cardReaderInfo);
    }

    @Override public void onNfcUnlockPaymentDevice() {
      listeners.getNfcListener().onNfcUnlockDevice(cardReaderInfo);
    }

    @Override public void onNfcCollision() {
      listeners.getNfcListener().onNfcCollisionDetected(cardReaderInfo);
    }

    @Override public void onNfcLimitExceededTryAnotherCard() {
      listeners.getNfcListener().onNfcLimitExceededTryAnotherCard(cardReaderInfo);
    }

    @Override public void onNfcLimitExceededInsertCard() {
      listeners.getNfcListener().onNfcLimitExceededInsertCard(cardReaderInfo);
    }

    @Override public void onRequestTapCard() {
      listeners.getNfcListener().onRequestTapCard(cardReaderInfo);
    }

    /**
     * The cardReaderInfo parameter shadows the field, here and in the three methods below. So the
     * flag and the completion listener both use the info the dispatch passed in, not this
     * processor's field.
     */
    @Override public void onSmartPaymentApproved(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, boolean isInSignatureMode,
        PaymentTimings paymentTimings) {
      cardReaderInfo.setInPayment(false);
      listeners.getPaymentCompletionListener()
          .onPaymentApproved(cardReaderInfo, data, message, isInSignatureMode, paymentTimings);
    }

    @Override public void onSmartPaymentReversed(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, PaymentTimings paymentTimings) {
      cardReaderInfo.setInPayment(false);
      listeners.getPaymentCompletionListener()
          .onPaymentReversed(cardReaderInfo, data, message, paymentTimings);
    }

    @Override public void onSmartPaymentDeclined(CardReaderInfo cardReaderInfo, byte[] data,
        CrPaymentStandardMessage message, PaymentTimings paymentTimings) {
      cardReaderInfo.setInPayment(false);
      listeners.getPaymentCompletionListener()
          .onPaymentDeclined(cardReaderInfo, data, message, paymentTimings);
    }

    @Override public void onSmartPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage message, PaymentTimings paymentTimings) {
      cardReaderInfo.setInPayment(false);
      listeners.getPaymentCompletionListener()
          .onPaymentTerminated(cardReaderInfo, message, paymentTimings);
    }
  }
}
