/*
 * Reads a dipped card by starting a one-cent payment on the active reader and turning the reader's
 * callbacks into DipResults. Entering the registered scope hooks this object into card insert and
 * remove events and NFC handling, and leaving the scope cancels. A caller sees onCardInserted,
 * calls processDip, then gets a result on onDipResult: sendAuthorization gives success, while
 * errors, removals, terminations and PIN requests give failure. Each outcome passes through
 * cancel, which removes the listeners, stops the payment and clears the active reader.
 */
package com.squareup.ui.crm.emv;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.cardreader.CardInfo;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.cardreader.EmvApplication;
import com.squareup.cardreader.EmvListener;
import com.squareup.cardreader.PaymentCompletionListener;
import com.squareup.cardreader.PaymentCounter;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.cardreader.PinRequestData;
import com.squareup.cardreader.PinRequestListener;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.log.ReaderSessionIds;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.ui.NfcAuthData;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.buyer.emv.CardholderNameProcessor;
import com.squareup.util.Clock;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Reads a dipped card's info in the POS card-on-file flow by starting a nominal payment on the
 * active card reader and reporting the outcome as a {@link DipResult}.
 */
@SingleInMainActivity
public class PosCofDippedCardInfoProcessor implements
    EmvCardInsertRemoveProcessor,
    NfcProcessor.NfcAuthDelegate,
    CofDippedCardInfoProcessor {
  /** Nominal amount used to start the payment that reads the card. */
  private static final int FAKE_CHARGE_AMOUNT_IN_CENTS = 1;

  /**
   * PublishRelays keep nothing, so subscribers see only the events sent after they subscribe.
   */
  private final PublishRelay<Unit> onCardInserted = PublishRelay.create();
  private final PublishRelay<DipResult> onDipResult = PublishRelay.create();

  private final ActiveCardReader activeCardReader;
  private final CardholderNameProcessor.NameFetchInfo nameFetchInfo;
  private final ReaderSessionIds readerSessionIds;
  private final PaymentCounter paymentCounter;
  private final Clock clock;
  private final EmvDipScreenHandler emvDipScreenHandler;
  private final CardReaderListeners cardReaderListeners;
  private final NfcProcessor nfcProcessor;
  private final DippedCardTracker dippedCardTracker;
  private final CardReaderHub cardReaderHub;

  /**
   * Set when the reader payment starts and cleared on cancel; it decides whether a card removal
   * counts as a failed dip and whether the session is reported as terminated.
   */
  private boolean hasStartedPayment = false;

  @Inject
  public PosCofDippedCardInfoProcessor(ActiveCardReader activeCardReader,
      CardholderNameProcessor.NameFetchInfo nameFetchInfo, ReaderSessionIds readerSessionIds,
      PaymentCounter paymentCounter, Clock clock, EmvDipScreenHandler emvDipScreenHandler,
      CardReaderListeners cardReaderListeners, NfcProcessor nfcProcessor,
      DippedCardTracker dippedCardTracker, CardReaderHub cardReaderHub) {
    this.activeCardReader = activeCardReader;
    this.nameFetchInfo = nameFetchInfo;
    this.readerSessionIds = readerSessionIds;
    this.paymentCounter = paymentCounter;
    this.clock = clock;
    this.emvDipScreenHandler = emvDipScreenHandler;
    this.cardReaderListeners = cardReaderListeners;
    this.nfcProcessor = nfcProcessor;
    this.dippedCardTracker = dippedCardTracker;
    this.cardReaderHub = cardReaderHub;
  }

  @Override
  public Observable<DipResult> onDipResult() {
    return onDipResult;
  }

  @Override
  public Observable<Unit> onCardInserted() {
    return onCardInserted;
  }

  /**
   * Listeners are set before the payment starts so that its callbacks reach them. The tracker is
   * told the transaction completed as soon as the start request returns, and not if startPayment
   * throws.
   */
  @Override
  public void processDip() {
    setCardReaderListeners();
    startPayment();

    CardReaderInfo activeCardReaderInfo = activeCardReader.getActiveCardReader()
        .getCardReaderInfo();
    dippedCardTracker.onEmvTransactionCompleted(activeCardReaderInfo.getCardReaderId());
  }

  @Override
  public void cancel() {
    cancel(null);
  }

  /**
   * A null reader falls back to the active one, and the canceled result is sent even when no
   * reader is found.
   */
  @VisibleForTesting
  void cancel(@Nullable CardReader cardReader) {
    cancelPaymentOnActiveCardReader(cardReader);

    // Tell the listeners that the dip was canceled.
    onDipResult.call(DipResult.canceled());
  }

  /**
   * One new Listener fills all three roles for each dip.
   */
  private void setCardReaderListeners() {
    Listener listener = new Listener();
    cardReaderListeners.setEmvListener(listener);
    cardReaderListeners.setPaymentCompletionListener(listener);
    cardReaderListeners.setPinRequestListener(listener);
  }

  /**
   * Removes each listener only if it is a Listener of this class, so listeners installed by
   * another flow stay in place.
   */
  private void unsetCardReaderListeners() {
    if (cardReaderListeners.getEmvListener() instanceof Listener) {
      cardReaderListeners.unsetEmvListener();
    }
    if (cardReaderListeners.getPaymentCompletionListener() instanceof Listener) {
      cardReaderListeners.unsetPaymentCompletionListener();
    }
    if (cardReaderListeners.getPinRequestListener() instanceof Listener) {
      cardReaderListeners.unsetPinRequestListener();
    }
  }

  /**
   * Both checks throw IllegalStateException, one when no reader is active and one when no card is
   * present; the bookkeeping runs before the reader is asked to start.
   */
  private void startPayment() {
    if (!this.activeCardReader.hasActiveCardReader()) {
      throw new IllegalStateException("Tried to start payment without an active card reader");
    }

    final CardReader activeCardReader =  this.activeCardReader.getActiveCardReader();

    if (!activeCardReader.getCardReaderInfo().isCardPresent()) {
      throw new IllegalStateException("Tried to start payment without an active card reader");
    }

    nameFetchInfo.setDipPaymentStarted();
    hasStartedPayment = true;
    CardReaderId id = activeCardReader.getId();
    readerSessionIds.onEmvPaymentStarted(id);
    paymentCounter.onPaymentStarted(id);

    activeCardReader.startPayment(FAKE_CHARGE_AMOUNT_IN_CENTS, clock.getCurrentTimeMillis());
  }

  /**
   * Listeners and name-fetch state are cleared before the early return, so they are reset even
   * without a reader. Clearing the flag here means the session is reported terminated once per
   * started payment.
   */
  private void cancelPaymentOnActiveCardReader(@Nullable CardReader cardReader) {
    nameFetchInfo.reset();
    unsetCardReaderListeners();

    if (cardReader == null) {
      cardReader = activeCardReader.getActiveCardReader();
    }

    if (cardReader == null) {
      return;
    }

    if (hasStartedPayment) {
      readerSessionIds.onEmvPaymentTerminated(cardReader.getId());
      hasStartedPayment = false;
    }
    if (cardReader.getCardReaderInfo().isInPayment()) {
      cardReader.cancelPayment();
    }
    activeCardReader.unsetActiveCardReader(cardReader.getId());
  }

  @Override
  public void processEmvCardInserted(CardReaderInfo cardReaderInfo) {
    onCardInserted.call(Unit.INSTANCE);
  }

  /**
   * After a started payment this sends canceled and failure, then the second cancel aims at the
   * hub's reader for this card and sends canceled again; before a payment, only canceled is sent.
   */
  @Override
  public void processEmvCardRemoved(CardReaderInfo cardReaderInfo) {
    if (hasStartedPayment) {
      notifyDipFailure();
    }
    cancel(cardReaderHub.getCardReader(cardReaderInfo.getCardReaderId()));

    dippedCardTracker.onCardRemoved(cardReaderInfo.getCardReaderId());
  }

  /**
   * Leaving the scope cancels any dip in progress and sends a canceled result.
   */
  @Override
  public void register(MortarScope scope) {
    scope.register(new Scoped() {
      @Override
      public void onEnterScope(MortarScope scope) {
        registerScopedListeners(scope);
      }

      @Override
      public void onExitScope() {
        cancel();
      }
    });
  }

  private void registerScopedListeners(MortarScope scope) {
    emvDipScreenHandler.registerEmvCardInsertRemoveProcessor(scope, this);
    nfcProcessor.registerNfcAuthDelegate(scope, this);
    nfcProcessor.registerNfcListener(scope, new EmptyNfcListenerOverrider());
  }

  /**
   * This flow does not handle NFC authorization, so the delegate callback throws.
   */
  @Override
  public void onNfcAuthorizationRequestReceived(NfcAuthData authData) {
    throw new IllegalStateException(
        "We should not be configured such that onNfcAuthorizationRequestReceived will be called.");
  }

  /**
   * Both methods do nothing; registerScopedListeners gives an instance to the NFC processor for
   * the scope.
   */
  private static class EmptyNfcListenerOverrider implements NfcProcessor.NfcListenerOverrider {

    @Override
    public void setPaymentCompletionListener() {
    }

    @Override
    public void unsetPaymentCompletionListener() {
    }
  }

  /**
   * cancel sends DipResult.canceled first, so subscribers get canceled and then success, with the
   * authorization bytes as the ICC data.
   */
  @VisibleForTesting
  void notifyDipSuccess(CardInfo cardInfo, byte[] iccData, CardData.ReaderType readerType) {
    cancel();
    onDipResult.call(DipResult.success(cardInfo, iccData, readerType));
  }

  @VisibleForTesting
  void notifyDipFailure() {
    cancel();
    onDipResult.call(DipResult.failure());
  }

  // Reader callbacks during the dip. Callbacks this flow is not configured for throw an
  // IllegalStateException; most others report the dip as failed.
  @VisibleForTesting
  final class Listener implements EmvListener, PaymentCompletionListener, PinRequestListener {

    @Override
    public void onCardError() {
      notifyDipFailure();
    }

    /**
     * Ignored, like cardholder name and approval; the result comes from sendAuthorization or a
     * failure callback.
     */
    @Override
    public void onAccountSelectionRequired(
        List<CrPaymentAccountType> accountTypes,
        List<String> labels,
        String aid
    ) {
    }

    @Override
    public void onCardholderNameReceived(CardInfo cardInfo) {
    }

    @Override
    public void onCardRemovedDuringPayment() {
      notifyDipFailure();
    }

    /**
     * Fallback, signature, reversal and decline callbacks throw, because this payment is not set
     * up to reach them.
     */
    @Override
    public void onUseChipCardDuringFallback() {
      throw new IllegalStateException(
          "We should not be configured such that onUseChipCardDuringFallback will be called.");
    }

    @Override
    public void onSwipeForFallback(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator) {
      throw new IllegalStateException(
          "We should not be configured such that onSwipeForFallback will be called.");
    }

    @Override
    public void onListApplications(EmvApplication[] apps) {
      notifyDipFailure();
    }

    @Override
    public void onSigRequested() {
      throw new IllegalStateException("onSigRequested should not be called.");
    }

    /**
     * The reader type is read before notifyDipSuccess because its cancel unsets the active reader;
     * isOnline is not used.
     */
    @Override
    public void sendAuthorization(byte[] authorizationData, boolean isOnline, CardInfo cardInfo) {
      CardData.ReaderType readerType = activeCardReader.getActiveCardReader().getCardReaderInfo()
          .getReaderType();
      notifyDipSuccess(cardInfo, authorizationData, readerType);
    }

    @Override
    public void onPaymentApproved(CardReaderInfo cardReaderInfo, byte[] cardData,
        CrPaymentStandardMessage paymentStandardMessage, boolean usedFallbackSwipe,
        PaymentTimings paymentTimings) {
    }

    @Override
    public void onMagFallbackSwipeSuccess(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator,
        SwipeEvents.SuccessfulSwipe swipeSuccess) {
      throw new IllegalStateException(
          "We should not be configured such that onMagFallbackSwipeSuccess will be called.");
    }

    @Override
    public void onMagFallbackSwipeFailed(SwipeEvents.FailedSwipe failedSwipe) {
      throw new IllegalStateException(
          "We should not be configured such that onMagFallbackSwipeFailed will be called.");
    }

    @Override
    public void onPaymentReversed(CardReaderInfo cardReaderInfo, byte[] cardData,
        CrPaymentStandardMessage paymentStandardMessage, PaymentTimings paymentTimings) {
      throw new IllegalStateException("onPaymentReversed should not be called.");
    }

    @Override
    public void onPaymentDeclined(CardReaderInfo cardReaderInfo, byte[] cardData,
        CrPaymentStandardMessage paymentStandardMessage, PaymentTimings paymentTimings) {
      throw new IllegalStateException("onPaymentDeclined should not be called.");
    }

    /**
     * Termination, termination by swipe, and both kinds of PIN request end the dip as failed; this
     * flow does not collect a PIN.
     */
    @Override
    public void onPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage paymentStandardMessage, PaymentTimings paymentTimings) {
      notifyDipFailure();
    }

    @Override
    public void onPaymentTerminatedDueToSwipe(CardReaderInfo cardReaderInfo,
        SwipeEvents.SuccessfulSwipe swipeSuccess) {
      notifyDipFailure();
    }

    @Override
    public void onHardwarePinRequested(CardReaderInfo cardReaderInfo,
        SecureTouchPinRequestData pinRequestData) {
      notifyDipFailure();
    }

    @Override
    public void onSoftwarePinRequested(CardReaderInfo cardReaderInfo, PinRequestData pinRequest) {
      notifyDipFailure();
    }
  }
}
