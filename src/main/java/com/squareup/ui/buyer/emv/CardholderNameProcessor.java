/*
 * Tries to read the cardholder name from a dipped chip card by listening to reader events while
 * its Mortar scope is active, and records in the shared NameFetchInfo how the attempt ended.
 * Entering scope registers the inner NameListener as the EMV, payment completion and PIN request
 * listener; exiting removes each one only if it is still registered, and clears the outside
 * Listener. Reader callbacks funnel into handle methods that set a Result, log a success or
 * failure reader event and call the outside Listener: onNameReceived with the name, onFailure when
 * the name fetch ends without one, or onTerminated. Authorization bytes from the reader are stored
 * on the smart card tender.
 */
package com.squareup.ui.buyer.emv;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.cardreader.CardInfo;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.cardreader.EmvApplication;
import com.squareup.cardreader.EmvListener;
import com.squareup.cardreader.PaymentCompletionListener;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.cardreader.PinRequestData;
import com.squareup.cardreader.PinRequestListener;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.ReaderEventLogger;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.protos.client.bills.CardTender.Card.EntryMethod;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.ui.NfcAuthData;
import com.squareup.ui.NfcProcessor.NfcAuthDelegate;
import com.squareup.ui.NfcProcessor.NfcListenerOverrider;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.SmartPaymentFlowStarter.TransitionResult;
import com.squareup.wavpool.swipe.SwipeEvents.FailedSwipe;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

import java.util.List;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

import static com.squareup.analytics.ReaderEventName.CARDHOLDER_NAME_FAIL;
import static com.squareup.analytics.ReaderEventName.CARDHOLDER_NAME_SUCCESS;
import static com.squareup.cardreader.PaymentTimings.EMPTY;
import static com.squareup.protos.client.bills.CancelBillRequest.CancelBillType.CANCEL_BILL_READER_INITIATED;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.CARD_ERROR;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.DIP_APPLICATION;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.DIP_FETCHING;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.DIP_SUCCESS;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.HARDWARE_PIN_REQUESTED;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.NFC_SUCCESS;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.NONE;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.PIN_REQUESTED;
import static com.squareup.ui.main.SmartPaymentFlowStarter.TransitionResult.SUCCESS;
import static com.squareup.util.Preconditions.checkState;
import static com.squareup.util.Preconditions.nonNull;

public class CardholderNameProcessor implements Scoped, NfcAuthDelegate, NfcListenerOverrider {
  /**
   * Outcome of the latest name fetch, kept in NameFetchInfo; NONE means nothing has been recorded
   * since the last reset.
   */
  public enum Result {
    /** Card successfully dipped. Good! */
    DIP_SUCCESS,

    /** card has one or more applications */
    DIP_APPLICATION,

    /** Card had an error. */
    CARD_ERROR,

    /** Waiting for a pin or app selection to be processed. */
    DIP_FETCHING,

    /** Software pin has been requested. */
    PIN_REQUESTED,

    /** Hardware pin has been requested. */
    HARDWARE_PIN_REQUESTED,
    ABORTED_PRE_AUTH,

    /** An NFC read was successful. */
    NFC_SUCCESS,
    NONE
  }

  /**
   * Single instance per logged-in scope, so the outcome and the PIN or application data outlive
   * this processor and can be read after onFailure. setResult rejects DIP_APPLICATION and
   * setApplications sets it together with the array, so that result and stored applications always
   * go together.
   */
  @SingleIn(LoggedInScope.class)
  public static class NameFetchInfo {
    private EmvApplication[] applications;
    private boolean dipPaymentHasStarted;
    private Result result;

    private boolean canSkipPin;
    private boolean isFinalPinAttempt;
    private CardInfo cardInfo;
    @Nullable private SecureTouchPinRequestData secureTouchPinRequestData;

    @Inject public NameFetchInfo() {
      result = NONE;
    }

    public Result getResult() {
      return result;
    }

    public boolean hasDipPaymentStarted() {
      return dipPaymentHasStarted;
    }

    /**
     * Clears the result, the started flag, the applications and the secure touch data, but leaves
     * the card info and PIN flags from setPinRequestInfo; the next setPinRequestInfo overwrites
     * them.
     */
    public void reset() {
      result = NONE;
      dipPaymentHasStarted = false;
      applications = null;
      secureTouchPinRequestData = null;
    }

    public void setResult(Result result) {
      checkState(result != DIP_APPLICATION,
          "CardholderNameProcessor::setResult result is dip application");
      this.result = result;
    }

    public void setDipPaymentStarted(){
      dipPaymentHasStarted = true;
    }

    public EmvApplication[] getApplications() {
      return applications;
    }

    /**
     * Allowed once per reset: a second call before reset fails the state check on the old array.
     * It also moves the result to DIP_APPLICATION.
     */
    public void setApplications(EmvApplication[] applications) {
      checkState(this.applications == null,
          "CardholderNameProcessor::setApplications applications is not null");
      nonNull(applications, "EmvApplication[] cannot be null");
      this.result = DIP_APPLICATION;
      this.applications = applications;
    }

    public CardInfo getCardInfo() {
      return cardInfo;
    }

    public boolean getCanSkipPin() {
      return canSkipPin;
    }

    public boolean getFinalPinAttempt() {
      return isFinalPinAttempt;
    }

    public void setPinRequestInfo(PinRequestData pinRequestData) {
      cardInfo = pinRequestData.getCardInfo();
      canSkipPin = pinRequestData.getCanSkip();
      isFinalPinAttempt = pinRequestData.getFinalPinAttempt();
    }

    /**
     * Builds a new PinRequestData from the three stored fields on each call, so it reflects the
     * last setPinRequestInfo.
     */
    public PinRequestData getPinRequestInfo() {
      return new PinRequestData(cardInfo, canSkipPin, isFinalPinAttempt);
    }

    public void setSecureTouchPinRequestData(SecureTouchPinRequestData secureTouchPinRequestData) {
      this.secureTouchPinRequestData = secureTouchPinRequestData;
    }

    /**
     * The stored value is null until a hardware PIN request is recorded and again after reset; the
     * nonNull check guards reads in those states.
     */
    public SecureTouchPinRequestData getSecureTouchPinRequestData() {
      return nonNull(secureTouchPinRequestData, "secureTouchPinRequestData");
    }
  }

  private final NameFetchInfo nameFetchInfo;
  private final CardReaderListeners cardReaderListeners;
  /**
   * One NameListener serves as all three reader listeners; the identity checks in onExitScope and
   * the getters below depend on this single instance.
   */
  private final NameListener emvListener = new NameListener();
  private final TenderInEdit tenderInEdit;
  private final ActiveCardReader activeCardReader;
  private final Transaction transaction;
  private final DippedCardTracker dippedCardTracker;
  private final ReaderEventLogger readerEventLogger;
  private final SmartPaymentFlowStarter smartPaymentFlowStarter;
  /**
   * Set from outside rather than injected; the handlers call it without a null check, so it must
   * be set before reader events arrive. onExitScope clears it.
   */
  private Listener listener;

  @Inject public CardholderNameProcessor(
      CardReaderListeners cardReaderListeners, TenderInEdit tenderInEdit,
      ActiveCardReader activeCardReader, Transaction transaction, NameFetchInfo nameFetchInfo,
      DippedCardTracker dippedCardTracker, SmartPaymentFlowStarter smartPaymentFlowStarter,
      ReaderEventLogger readerEventLogger) {
    this.cardReaderListeners = cardReaderListeners;
    this.tenderInEdit = tenderInEdit;
    this.activeCardReader = activeCardReader;
    this.transaction = transaction;
    this.nameFetchInfo = nameFetchInfo;
    this.dippedCardTracker = dippedCardTracker;
    this.smartPaymentFlowStarter = smartPaymentFlowStarter;
    this.readerEventLogger = readerEventLogger;
  }

  /**
   * Replaces whatever listeners were registered, so this processor receives reader events for as
   * long as its scope lives.
   */
  @Override public void onEnterScope(MortarScope scope) {
    cardReaderListeners.setEmvListener(emvListener);
    cardReaderListeners.setPaymentCompletionListener(emvListener);
    cardReaderListeners.setPinRequestListener(emvListener);
  }

  /**
   * Each listener is removed only if it is still this one, so a listener installed by another
   * component after this scope entered stays in place.
   */
  @Override public void onExitScope() {
    if (cardReaderListeners.getEmvListener() == emvListener) {
      cardReaderListeners.unsetEmvListener();
    }
    if (cardReaderListeners.getPaymentCompletionListener() == emvListener) {
      cardReaderListeners.unsetPaymentCompletionListener();
    }
    if (cardReaderListeners.getPinRequestListener() == emvListener) {
      cardReaderListeners.unsetPinRequestListener();
    }
    setListener(null);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  // region Interfaces
  public interface Listener {
    void onNameReceived(String name);

    void onTerminated(CrPaymentStandardMessage csMessage);

    void onFailure();
  }

  /**
   * Receives the card reader events while this processor is in scope and forwards them to the
   * matching handle methods.
   */
  private class NameListener implements //
      EmvListener, //
      PaymentCompletionListener, //
      PinRequestListener {

    @Override public void onCardError() {
      handleOnCardError();
    }

    @Override public void onCardRemovedDuringPayment() {
      handleOnCardRemovedDuringPayment();
    }

    @Override public void onUseChipCardDuringFallback() {
      // Fallback, signature and reversal callbacks throw instead of being ignored, so an
      // unexpected reader path surfaces at once.
      throw new RuntimeException("onUseChipCardDuringFallback should not be called here.");
    }

    @Override
    public void onSwipeForFallback(ChipCardFallbackIndicator fallbackIndicator) {
      throw new RuntimeException("onSwipeForFallback should not be called here.");
    }

    @Override public void onListApplications(EmvApplication[] applications) {
      handleOnListApplications(applications);
    }

    @Override public void onCardholderNameReceived(CardInfo cardInfo) {
      handleOnCardholderNameReceived(cardInfo);
    }

    @Override public void onSigRequested() {
      throw new RuntimeException("onSigRequested should not be called here.");
    }

    @Override public void sendAuthorization(byte[] requestData, boolean chipCardPresent,
        CardInfo cardInfo) {
      // Records whether the reader needs the chip to stay inserted;
      // handleOnCardRemovedDuringPayment reads this flag to decide whether a removal counts as a
      // failure.
      activeCardReader.getActiveCardReader().getCardReaderInfo().setCardPresenceRequired(
          chipCardPresent);
      handleSendAuthorization(requestData);
    }

    @Override public void onMagFallbackSwipeSuccess(ChipCardFallbackIndicator indicator,
        SuccessfulSwipe magSwipe) {
      throw new RuntimeException("onMagSwipeFallbackSuccess should not be called here.");
    }

    @Override public void onMagFallbackSwipeFailed(FailedSwipe magSwipeFailureReason) {
      Timber.d("onMagFallbackSwipeFailed in CardholdernameProcessor");
    }

    @Override
    public void onPaymentApproved(CardReaderInfo cardReaderInfo, byte[] requestData,
        CrPaymentStandardMessage resultMessage, boolean appLevelStatus, PaymentTimings timings) {
      // Approval with appLevelStatus false throws; otherwise the request data is handled like a
      // fresh authorization and stored on the tender.
      if (!appLevelStatus) {
        throw new IllegalStateException("How can you get payment approval before auth?");
      }
      handleSendAuthorization(requestData);

    }

    @Override
    public void onPaymentReversed(CardReaderInfo cardReaderInfo, byte[] requestData,
        CrPaymentStandardMessage resultMessage, PaymentTimings timings) {
      throw new IllegalStateException("How can you get payment approval before auth?");
    }

    @Override
    public void onPaymentDeclined(CardReaderInfo cardReaderInfo, byte[] requestData,
        CrPaymentStandardMessage resultMessage, PaymentTimings timings) {
      handleOnPaymentDeclined();
    }

    @Override
    public void onPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage resultMessage, PaymentTimings timings) {
      handleOnPaymentTerminated(cardReaderInfo, resultMessage);
    }

    @Override
    public void onPaymentTerminatedDueToSwipe(CardReaderInfo cardReaderInfo,
        SuccessfulSwipe successfulSwipe) {
      Timber.d("Payment terminated due to swipe");
    }

    /**
     * Account selection is ignored here: no result is set and no listener is called.
     */
    @Override public void onAccountSelectionRequired(List<CrPaymentAccountType> accountTypes,
        List<String> accountSuffices, String applicationLabel) {
    }

    @Override
    public void onHardwarePinRequested(CardReaderInfo cardReader,
        SecureTouchPinRequestData pinEntryController) {
      handleHardwarePinRequested(pinEntryController);
    }

    @Override public void onSoftwarePinRequested(CardReaderInfo cardReader,
        PinRequestData pinRequestData) {
      handleSoftwarePinRequested(pinRequestData);
    }
  }
  // endregion

  // region EmvListener
  @VisibleForTesting
  protected void handleOnCardError() {
    // Logs the failure, marks CARD_ERROR and notifies the listener, then cancels the reader
    // payment and drops the tender if the reader is still in a payment.
    logFailedCardholderFetch();
    nameFetchInfo.setResult(CARD_ERROR);
    listener.onFailure();
    resetTransaction();
  }

  @VisibleForTesting
  protected void handleOnCardRemovedDuringPayment() {
    // Only matters when the reader requires the card to stay inserted.
    if (!activeCardReader.getActiveCardReader().getCardReaderInfo().isCardPresenceRequired()) {
      return;
    }

    logFailedCardholderFetch();
    nameFetchInfo.setResult(CARD_ERROR);
    listener.onFailure();
    resetTransaction();
    // Unlike a plain card error, a removal also releases the active reader after the transaction
    // is reset.
    activeCardReader.unsetActiveCardReader(activeCardReader.getActiveCardReaderId());
  }

  @VisibleForTesting
  protected void handleOnListApplications(EmvApplication[] applications) {
    // A list of applications is treated as a failed fetch: it is logged and the applications are
    // stored for whoever handles onFailure.
    logFailedCardholderFetch();
    nameFetchInfo.setApplications(applications);
    listener.onFailure();
  }

  @VisibleForTesting
  protected void handleSoftwarePinRequested(PinRequestData pinRequestData) {
    logFailedCardholderFetch();
    // Sets the result before storing the card info and the skip and final-attempt flags, which
    // getPinRequestInfo later returns.
    nameFetchInfo.setResult(PIN_REQUESTED);
    nameFetchInfo.setPinRequestInfo(pinRequestData);
    listener.onFailure();
  }

  @VisibleForTesting
  protected void handleHardwarePinRequested(SecureTouchPinRequestData pinEntryController) {
    logFailedCardholderFetch();
    nameFetchInfo.setResult(HARDWARE_PIN_REQUESTED);
    nameFetchInfo.setSecureTouchPinRequestData(pinEntryController);
    listener.onFailure();
  }

  @VisibleForTesting
  protected void handleOnCardholderNameReceived(CardInfo cardInfo) {
    // A name counts only once the result is DIP_FETCHING or DIP_SUCCESS; this class sets
    // DIP_SUCCESS in handleSendAuthorization and never sets DIP_FETCHING. For example, with result
    // NONE the name is dropped and, if a reader is active, a failure is logged instead.
    if (nameFetchInfo.getResult().equals(DIP_FETCHING)
        || nameFetchInfo.getResult().equals(DIP_SUCCESS)) {
      // The listener gets the name before the active-reader check, the success log and the tender
      // update.
      listener.onNameReceived(cardInfo.getName());

      checkState(activeCardReader.hasActiveCardReader(),
          "CardholderNameProcessor::handleOnCardholderNameReceived no active card reader");

      CardReaderInfo cardReaderInfo =
          activeCardReader.getActiveCardReader().getCardReaderInfo();
      readerEventLogger.logPaymentEvent(cardReaderInfo, CARDHOLDER_NAME_SUCCESS, EMPTY,
          transaction.getTenderIdPair());
      tenderInEdit.requireSmartCardTender().setCardholderName(cardInfo.getName());

    } else if (activeCardReader.hasActiveCardReader()) {
      logFailedCardholderFetch();
    }
  }

  @VisibleForTesting
  protected void handleSendAuthorization(byte[] authData) {
    // Marking DIP_SUCCESS here is what lets a later name be accepted; the raw bytes are stored as
    // EMV-entry auth request data on the smart card tender.
    nameFetchInfo.setResult(DIP_SUCCESS);
    tenderInEdit.requireSmartCardTender()
        .setSmartCardAuthRequestData(EntryMethod.EMV, authData);
  }

  @VisibleForTesting
  protected void handleOnPaymentDeclined() {
    logFailedCardholderFetch();
    nameFetchInfo.setResult(CARD_ERROR);
    listener.onFailure();
  }

  @VisibleForTesting
  protected void handleOnPaymentTerminated(CardReaderInfo cardReaderInfo,
      CrPaymentStandardMessage resultMessage) {
    // Logs with the reader info from the event, not the active reader, so this path works even
    // with no active reader. The tender is dropped and the reader released before the tracker is
    // told the EMV transaction finished.
    logFailedCardholderFetch(cardReaderInfo);
    transaction.dropPaymentOrTender(false,
        CANCEL_BILL_READER_INITIATED);
    if (activeCardReader.hasActiveCardReader()) {
      activeCardReader.unsetActiveCardReader(activeCardReader.getActiveCardReaderId());
    }
    dippedCardTracker.onEmvTransactionCompleted(cardReaderInfo.getCardReaderId());

    // Only an attempt that recorded some result is reset and reported; with result NONE the
    // listener hears nothing. The reset comes first, so the listener sees cleared state.
    if (nameFetchInfo.getResult() != NONE) {
      nameFetchInfo.reset();
      listener.onTerminated(resultMessage);
    }
  }
  // endregion

  // region NfcAuthDelegate
  @Override
  public void onNfcAuthorizationRequestReceived(NfcAuthData nfcAuthData) {
    // NFC auth data is accepted only if a contactless single tender can start in the buyer flow;
    // any other TransitionResult throws before anything is stored.
    TransitionResult result = smartPaymentFlowStarter.checkCanStartContactlessSingleTenderInBuyerFlow();
    if (result != SUCCESS) {
      throw new IllegalStateException(
          "Can't start contactless single tender. Result = " + result);
    }

    smartPaymentFlowStarter.setContactlessSingleTenderAuthDataOnTransaction(
        nfcAuthData.authorizationData);

    // NFC_SUCCESS is still reported through onFailure because no name was received, so the caller
    // has to check getResult to tell it apart from errors.
    nameFetchInfo.setResult(NFC_SUCCESS);
    listener.onFailure();
  }
  // endregion

  // region NfcListenerOverrider
  public EmvListener getEmvListener() {
    // All three getters return the same NameListener that onEnterScope registers.
    return emvListener;
  }

  public PinRequestListener getPinRequestListener() {
    return emvListener;
  }

  public PaymentCompletionListener getPaymentCompletionListener() {
    return emvListener;
  }

  /**
   * Both hooks are empty; registration happens only in onEnterScope and onExitScope.
   */
  @Override
  public void setPaymentCompletionListener() { }

  @Override
  public void unsetPaymentCompletionListener() { }

  // endregion

  /**
   * Logs a failed cardholder name fetch to the reader event log. Throws if there is no active
   * card reader.
   */
  private void logFailedCardholderFetch() {
    if (!activeCardReader.hasActiveCardReader()) {
      throw new IllegalStateException("No active card reader");
    }
    logFailedCardholderFetch(activeCardReader.getActiveCardReader().getCardReaderInfo());
  }

  private void logFailedCardholderFetch(CardReaderInfo cardReaderInfo) {
    readerEventLogger.logPaymentEvent(cardReaderInfo, CARDHOLDER_NAME_FAIL, EMPTY,
        transaction.getTenderIdPair());
  }

  /**
   * Reads the active reader without checking for one; both callers reach it after
   * logFailedCardholderFetch(), which already required an active reader. It cancels only when the
   * reader reports it is in a payment, so a reader that has already stopped is left alone.
   */
  private void resetTransaction() {
    CardReader cardReader = activeCardReader.getActiveCardReader();
    if (cardReader.getCardReaderInfo().isInPayment()) {
      cardReader.cancelPayment();
      transaction.dropPaymentOrTender(false, CANCEL_BILL_READER_INITIATED);
    }
  }
}
