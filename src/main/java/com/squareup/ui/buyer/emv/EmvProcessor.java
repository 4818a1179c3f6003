/*
 * Runs a chip or contactless card payment from reader callbacks to the server and back. When its
 * scope is entered, one inner listener is registered for the reader's EMV, payment-completion and
 * PIN callbacks. Reader authorization data is put on the tender, the bill payment is sent to the
 * server, and the reply goes back to the reader as an ARPC or ends the payment. The reply is
 * handled by one of three consumers, chosen by whether the tender is a fallback swipe, was
 * approved offline, or is a normal chip authorization. The paths share the active-reader registry,
 * the tender in edit, the cardholder-name fetch result and one ARPC timeout timer, and each path
 * reports to the screen-facing Listener. onEnterScope must run before reader callbacks are
 * expected, and onExitScope unregisters the listeners and clears pending server subscriptions and
 * the timer.
 */
package com.squareup.ui.buyer.emv;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.ReaderEventName;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardInfo;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.CardReaderPowerMonitor;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.cardreader.EmvApplication;
import com.squareup.cardreader.EmvListener;
import com.squareup.cardreader.PaymentCompletionListener;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.cardreader.PinRequestData;
import com.squareup.cardreader.PinRequestListener;
import com.squareup.cardreader.StandardMessageResources.MessageResources;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.log.ReaderEventLogger;
import com.squareup.payment.BillPayment;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.SmartCardTender;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.ReceivedResponse.Error.ClientError;
import com.squareup.receiving.ReceivedResponse.Error.NetworkError;
import com.squareup.receiving.ReceivedResponse.Error.ServerError;
import com.squareup.receiving.ReceivedResponse.Okay.Rejected;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.securetouch.SecureTouchFeature;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.thread.Main;
import com.squareup.ui.buyer.emv.CardholderNameProcessor.NameFetchInfo;
import com.squareup.ui.buyer.emv.CardholderNameProcessor.Result;
import com.squareup.ui.buyer.emv.chooseapplication.ChooseEmvOptionScreen;
import com.squareup.ui.main.EmvSwipePassthroughEnabler;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.tender.TenderStarter;
import com.squareup.wavpool.swipe.SwipeEvents.FailedSwipe;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

import static com.squareup.analytics.ReaderEventName.CONTACTLESS_PAYMENT_COMPLETE_APPROVED;
import static com.squareup.analytics.ReaderEventName.CONTACTLESS_PAYMENT_COMPLETE_DECLINED;
import static com.squareup.analytics.ReaderEventName.CONTACTLESS_PAYMENT_COMPLETE_TERMINATED;
import static com.squareup.analytics.ReaderEventName.PAYMENT_APPLICATION_SELECTED;
import static com.squareup.analytics.ReaderEventName.PAYMENT_APPLICATION_SELECTION;
import static com.squareup.analytics.ReaderEventName.PAYMENT_CARD_ERROR;
import static com.squareup.analytics.ReaderEventName.PAYMENT_CARD_REMOVED_DURING_PAYMENT;
import static com.squareup.analytics.ReaderEventName.PAYMENT_COMPLETE_APPROVED;
import static com.squareup.analytics.ReaderEventName.PAYMENT_COMPLETE_DECLINED;
import static com.squareup.analytics.ReaderEventName.PAYMENT_COMPLETE_TERMINATED;
import static com.squareup.analytics.ReaderEventName.PAYMENT_MAGSWIPE_FAILURE;
import static com.squareup.analytics.ReaderEventName.PAYMENT_MAGSWIPE_SUCCESS;
import static com.squareup.analytics.ReaderEventName.PAYMENT_SCHEME_FALLBACK;
import static com.squareup.analytics.ReaderEventName.PAYMENT_SEND_ARPC_TO_READER;
import static com.squareup.analytics.ReaderEventName.PAYMENT_SEND_ARQC_TO_SERVER;
import static com.squareup.analytics.ReaderEventName.PAYMENT_TECHNICAL_FALLBACK;
import static com.squareup.analytics.ReaderEventName.PAYMENT_USE_CHIP_CARD;
import static com.squareup.cardreader.PaymentTimings.EMPTY;
import static com.squareup.cardreader.StandardMessageResources.forMessage;
import static com.squareup.cardreader.lcr.CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_NONE;
import static com.squareup.cardreader.lcr.CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_USE_MAG_STRIP;
import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_WARNING;
import static com.squareup.protos.client.bills.CancelBillRequest.CancelBillType.CANCEL_BILL_READER_INITIATED;
import static com.squareup.protos.client.bills.CardTender.Card.ChipCardFallbackIndicator.TECHNICAL;
import static com.squareup.register.widgets.GlassSpinner.MIN_SPINNER_TIME_UNIT;
import static com.squareup.sdk.reader.api.R.string.square_unavailable_message;
import static com.squareup.sdk.reader.api.R.string.square_unavailable_title;
import static com.squareup.ui.buyer.emv.CardholderNameProcessor.Result.NFC_SUCCESS;
import static com.squareup.ui.cardreader.HudToasts.SWIPE_FAILED_SWIPE_STRAIGHT;
import static com.squareup.util.Preconditions.checkState;
import static com.squareup.util.Preconditions.nonNull;
import static com.squareup.util.rx2.Rx2TransformersKt.delayEmission;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static shadow.com.squareup.mortar.MortarScopes.disposeOnExit;

/**
 * Drives a smart card (dip or contactless) payment between the card reader, the current
 * transaction and the server.
 */
public class EmvProcessor implements Scoped {
  /**
   * How long the reader has to finish after an ARPC is sent: 10 * 1000 = 10,000 ms, so ten
   * seconds. After that, the timer started in sendArpcToReader calls cancelPayment.
   */
  private static final long AUTH_TIMEOUT_MILLS = 10 * 1000;

  /**
   * Holds the subscription to the server reply. authorize and captureOfflineApproved clear it
   * before adding a new one, so at most one reply consumer from those methods is live at a time.
   * onExitScope clears it so no reply reaches the listener after the scope ends.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  private final ReaderEventLogger readerEventLogger;
  private final CardReaderHub cardReaderHub;
  /**
   * The reader this scope was built for. Cancellation, PIN input, application and account
   * selection and ARPC delivery all go to it, while fallback swipes may come from other readers
   * looked up through cardReaderHub.
   */
  private final CardReader cardReader;
  /**
   * Shared record of which reader owns the current payment. Most terminal callbacks below unset
   * it, so another reader can take the next payment.
   */
  private final ActiveCardReader activeCardReader;
  private final CardReaderPowerMonitor cardReaderPowerMonitor;
  private final DippedCardTracker dippedCardTracker;
  private final EmvSwipePassthroughEnabler emvSwipePassthroughEnabler;
  private final Transaction transaction;
  private final HudToaster hudToaster;
  private final Scheduler mainScheduler;
  /**
   * Screen-facing callbacks. Factory.create rejects a null value here.
   */
  private final Listener listener;
  /**
   * One object that serves as EMV, payment-completion and PIN listener. Because it is a single
   * instance, cancelPayment can check by identity that it is still the registered completion
   * listener.
   */
  private final InternalListener internalListener;
  private final CardReaderListeners cardReaderListeners;
  private final TenderInEdit tenderInEdit;
  private final TenderStarter tenderStarter;
  private final EmvPaymentStarter emvPaymentStarter;
  private final NameFetchInfo nameFetchInfo;
  private final BuyerLocaleOverride buyerLocaleOverride;
  private final SecureTouchFeature secureTouchFeature;

  /**
   * Disposable of the ARPC timeout timer, or null when no timer is running.
   * cancelAuthTimeoutRunner disposes it and sets it back to null.
   */
  @VisibleForTesting Disposable authTimeoutRunnerDisposable;
  // tracks whether or not the current payment is using contactless to differentiate
  // reader logs from contact to contactless readers run on the same code path
  private boolean isContactless;

  EmvProcessor(ReaderEventLogger readerEventLogger, CardReaderHub cardReaderHub,
      CardReader cardReader, ActiveCardReader activeCardReader,
      CardReaderPowerMonitor cardReaderPowerMonitor, DippedCardTracker dippedCardTracker,
      EmvSwipePassthroughEnabler emvSwipePassthroughEnabler, Transaction transaction,
      HudToaster hudToaster, @Main Scheduler mainScheduler, Listener listener,
      CardReaderListeners cardReaderListeners, TenderInEdit tenderInEdit,
      TenderStarter tenderStarter, EmvPaymentStarter emvPaymentStarter,
      NameFetchInfo nameFetchInfo, BuyerLocaleOverride buyerLocaleOverride,
      SecureTouchFeature secureTouchFeature) {
    this.readerEventLogger = readerEventLogger;
    this.cardReaderHub = cardReaderHub;
    this.cardReader = cardReader;
    this.activeCardReader = activeCardReader;
    this.cardReaderPowerMonitor = cardReaderPowerMonitor;
    this.dippedCardTracker = dippedCardTracker;
    this.emvSwipePassthroughEnabler = emvSwipePassthroughEnabler;
    this.transaction = transaction;
    this.hudToaster = hudToaster;
    this.mainScheduler = mainScheduler;
    this.listener = listener;
    this.cardReaderListeners = cardReaderListeners;
    this.tenderInEdit = tenderInEdit;
    this.tenderStarter = tenderStarter;
    this.emvPaymentStarter = emvPaymentStarter;
    this.nameFetchInfo = nameFetchInfo;
    this.buyerLocaleOverride = buyerLocaleOverride;
    this.secureTouchFeature = secureTouchFeature;
    this.internalListener = new InternalListener();
  }

  /**
   * Both getters return the same InternalListener, so whatever registers it elsewhere shares this
   * processor's state.
   */
  PaymentCompletionListener getInternalPaymentCompletionListener() {
    return internalListener;
  }

  EmvListener getInternalEmvListener() {
    return internalListener;
  }

  /**
   * The reply consumers are built through these overridable methods, which lets a test subclass
   * substitute them. authorize and captureOfflineApproved obtain their consumers only through
   * these methods.
   */
  @VisibleForTesting FallbackAddTendersConsumer newFallbackAddTendersConsumer() {
    return new FallbackAddTendersConsumer();
  }

  @VisibleForTesting EmvAddTendersConsumer newEmvAddTendersConsumer(BillPayment billPayment) {
    return new EmvAddTendersConsumer(billPayment);
  }

  @VisibleForTesting OfflineApprovedEmvAddTendersConsumer newOfflineApprovedEmvAddTendersConsumer() {
    return new OfflineApprovedEmvAddTendersConsumer();
  }

  @Override public void onEnterScope(MortarScope scope) {
    // The scope key must be an EmvScope, otherwise the cast throws. The contactless flag is read
    // once here. For the rest of the processor's life it picks the log event names and the entry
    // method, and decides whether name-fetch results are acted on.
    isContactless = ((EmvScope) RegisterTreeKey.get(scope)).isContactless;

    // The listeners are registered before setUpEmvPayment, so any callback raised while the
    // payment is being set up already finds them.
    cardReaderListeners.setEmvListener(internalListener);
    cardReaderListeners.setPaymentCompletionListener(internalListener);
    cardReaderListeners.setPinRequestListener(internalListener);
    emvPaymentStarter.setUpEmvPayment(isContactless);

    // Acts on a name-fetch result that may have been recorded before this scope existed.
    handleCardholderNameResult();

    Timber.d("EmvProcessor: subscribe to messages for reader");

    // These three subscriptions carry secure touch events both ways. Feature events go to the
    // reader, reader events go to the feature, and the enabled flag switches the feature on or
    // off. They end through disposeOnExit when the scope ends, not through the disposables field.
    disposeOnExit(scope, secureTouchFeature.eventsForReader()
        .doOnNext(s -> Timber.d("secure touch feature app event received: " + s))
        .subscribe(cardReader::onSecureTouchApplicationEvent));

    disposeOnExit(scope, cardReaderListeners.secureTouchEvents()
        .doOnNext(s -> Timber.d("secure touch feature lcr event received: " + s))
        .subscribe(secureTouchFeature::onSecureTouchFeatureEvent));

    disposeOnExit(scope, cardReaderListeners.isSecureTouchEnabled()
        .doOnNext(s -> Timber.d("secure touch feature isSecureTouchEnabled received: " + s))
        .subscribe(secureTouchPanelEnabled -> {
          if (secureTouchPanelEnabled) {
            secureTouchFeature.onSecureTouchEnabled();
          } else {
            secureTouchFeature.onSecureTouchDisabled();
          }
        })
    );
  }

  /**
   * Puts the internal listener back as payment completion listener after something else has
   * replaced it. cancelPayment's checkState requires that it is registered.
   */
  @Deprecated
  void restoreAsPaymentCompletionListener() {
    cardReaderListeners.setPaymentCompletionListener(internalListener);
  }

  /**
   * For contact payments only, this acts on what the cardholder-name fetch left in nameFetchInfo.
   * If the tender already has auth data, the entry is a retry, so authorization starts again at
   * once. Otherwise an application list, software PIN or hardware PIN prompt is forwarded once,
   * and the result is set to NONE so entering the scope again does not replay it.
   */
  private void handleCardholderNameResult() {
    if (isPaymentContactless()) {
      // only dips or downgraded swipe/dips care about cardholder name result
      return;
    }

    SmartCardTenderBuilder smartCardTenderBuilder = tenderInEdit.requireSmartCardTender();

    if (smartCardTenderBuilder.hasAuthData()) {
      // The auth data came from an earlier attempt, so the request is resent without waiting for
      // the reader.
      processTenderInEdit(); // retry case
      return;
    }

    Result nameFetchResult = nameFetchInfo.getResult();

    switch (nameFetchResult) {
      case NONE:
        // this is a noop
        return;
      case DIP_APPLICATION:
        listener.onListApplications(nameFetchInfo.getApplications());
        // The selection is logged here as well as in InternalListener.onListApplications, because
        // this path replays a list the reader sent before this scope was entered.
        readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_APPLICATION_SELECTION,
            EMPTY, transaction.getTenderIdPair());
        nameFetchInfo.setResult(Result.NONE);
        break;
      case PIN_REQUESTED:
        listener.onSoftwarePinRequested(nameFetchInfo.getPinRequestInfo());
        nameFetchInfo.setResult(Result.NONE);
        break;
      case HARDWARE_PIN_REQUESTED:
        listener.onHardwarePinRequested(nameFetchInfo.getSecureTouchPinRequestData());
        nameFetchInfo.setResult(Result.NONE);
        break;
      // A CARD_ERROR result is not set back to NONE here. nameFetchInfo.reset in onExitScope or
      // updateTrackersOnCompletedTransaction clears it.
      case CARD_ERROR:
        listener.onCardError();
        break;
      // Nothing to show for these results. The flow goes on when the reader calls
      // sendAuthorization.
      case DIP_SUCCESS:
        return;
      case DIP_FETCHING:
        return;
      case ABORTED_PRE_AUTH:
        // The user aborted before the card data was read; take no action.
        return;
      // Any new Result value must get a case here, otherwise entering the scope throws.
      default:
        throw new IllegalStateException(nameFetchResult + " not handled");
    }
  }

  @Override public void onExitScope() {
    cardReaderListeners.unsetPaymentCompletionListener();
    cardReaderListeners.unsetEmvListener();
    cardReaderListeners.unsetPinRequestListener();
    // Clearing the disposables drops a pending server reply, so its consumer never calls the
    // listener after exit. The ARPC timer is also cancelled and the name-fetch result reset.
    disposables.clear();
    cancelAuthTimeoutRunner();
    nameFetchInfo.reset();
  }

  /**
   * Throws through the require calls unless there is a bill payment with an in-flight smart card
   * tender.
   */
  boolean askForSig() {
    return transaction.requireBillPayment().requireSmartCardTenderInFlight().askForSignature();
  }

  @Deprecated
  boolean askForTip() {
    BillPayment billPayment = transaction.requireBillPayment();
    // While the tender is still being edited, its builder answers. After promotion, the in-flight
    // tender on the bill payment answers.
    return tenderInEdit.isSmartCardTender() ? tenderInEdit.requireSmartCardTender().askForTip()
        : billPayment.requireSmartCardTenderInFlight().askForTip();
  }

  /**
   * Submits a fallback swipe for authorization.
   *
   * <p>Called from
   * {@link InternalListener#onMagFallbackSwipeSuccess(ChipCardFallbackIndicator, SuccessfulSwipe)}.
   * The active card reader was unset in {@code onSwipeForFallback}; the reader that sent the
   * swipe becomes the active card reader here, so it receives the result of the authorization.
   */
  void submitFallbackSwipe(SuccessfulSwipe fallbackSwipe, ChipCardFallbackIndicator fallbackType) {
    CardReaderId cardReaderId = fallbackSwipe.cardReaderId;
    // A false result means another reader holds the payment. The swipe is then dropped with no
    // listener call.
    if (!activeCardReader.setActiveCardReader(cardReaderId)) {
      // Another reader is already active
      return;
    }
    CardReader fallbackReader = cardReaderHub.getCardReader(cardReaderId);
    // If the hub no longer has the reader, nothing more happens, even though the reader was just
    // made active above.
    if (fallbackReader == null) {
      // The reader that sent the swipe is no longer available.
      return;
    }

    emvSwipePassthroughEnabler.refreshSwipePassthrough();

    // There may be multiple readers plugged in. Stop payment on all of the inactive ones.
    stopPaymentOnOtherReaders(cardReaderId);

    // Swipe data, fallback type and the swiping reader's info go onto the builder before
    // authorizeSmartCardTender promotes it.
    SmartCardTenderBuilder emvTender = tenderInEdit.requireSmartCardTender();
    emvTender.setFallbackSwipeData(fallbackSwipe.card);
    emvTender.setFallbackType(fallbackType);
    emvTender.setCardReaderInfo(fallbackReader.getCardReaderInfo());

    authorizeSmartCardTender(transaction.requireBillPayment());
    // Clears any ARPC timer left from the chip attempt. Fallback tenders never start a new one,
    // because sendArpcToReader returns early for them.
    cancelAuthTimeoutRunner();
  }

  /**
   * In contrast to {@link #submitFallbackSwipe(SuccessfulSwipe, ChipCardFallbackIndicator)},
   * this method is called when a legacy swipe is received while an EMV payment is in flight.
   * It drops the current payment and starts a new tender flow with the swipe.
   */
  void submitLegacySwipe(SuccessfulSwipe swipe) {
    // If another reader owns the payment, the swipe is ignored. Otherwise payments on other
    // readers are cancelled, the current payment or tender is dropped and the timer stopped, and a
    // fresh tender flow starts with the swipe.
    emvSwipePassthroughEnabler.refreshSwipePassthrough();
    CardReaderId cardReaderId = swipe.cardReaderId;

    if (activeCardReader.isOtherActiveCardReader(cardReaderId)) {
      Timber.d("Ignoring legacy swipe. A different card reader is active.");
      return;
    }

    stopPaymentOnOtherReaders(cardReaderId);
    performPaymentTerminatedTasks();
    tenderStarter.startTenderFlowWithSwipe(swipe);
  }

  void processTenderInEdit() {
    // requireBillPayment runs before the tender check, so a missing bill payment throws even when
    // the tender is not a smart card tender. Non-smart-card tenders are otherwise ignored.
    BillPayment billPayment = transaction.requireBillPayment();

    if (!tenderInEdit.isSmartCardTender()) {
      return;
    }

    authorizeSmartCardTender(billPayment);
  }

  void cancelPayment() {
    // Does nothing unless the reader reports a payment in progress.
    if (cardReaderInfo().isInPayment()) {
      // Asserts that the internal listener is still the completion listener before cancelling.
      checkState(cardReaderListeners.getPaymentCompletionListener() == internalListener,
          "Expected payment completion listener to be %s. Actual listener is: %s",
          internalListener, cardReaderListeners.getPaymentCompletionListener());
      cardReader.cancelPayment();
      // Then runs the same termination handling as a reader-reported termination with no standard
      // message.
      onPaymentCanceledOrTerminated(CR_PAYMENT_STD_MSG_NONE);
    }
  }

  void selectApplication(EmvApplication emvApplication) {
    readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_APPLICATION_SELECTED, EMPTY,
        transaction.getTenderIdPair());
    // The reader continues the chip session with the chosen application.
    cardReader.selectApplication(emvApplication);
  }

  void selectAccountType(CrPaymentAccountType accountType) {
    // Set the account type and the buyer-facing account name on the smart card tender.
    SmartCardTenderBuilder tenderBuilder = tenderInEdit.requireSmartCardTender();

    tenderBuilder.setAccountType(accountType);

    // Looks up the buyer-facing name for the account type through EMV_ACCOUNT_STRINGS, using the
    // resources of the buyer's locale. blockingFirst blocks the calling thread until the locale
    // factory emits.
    String accountName = buyerLocaleOverride.localeOverrideFactory()
        .blockingFirst().getRes()
        .getString(ChooseEmvOptionScreen.EMV_ACCOUNT_STRINGS.get(accountType));

    tenderInEdit.requireSmartCardTender().setBuyerSelectedAccountName(accountName);
    cardReader.selectAccountType(accountType);
  }

  /**
   * This method and the three after it forward buyer PIN pad actions straight to this processor's
   * reader. The pad is also reset before each software PIN prompt in InternalListener.
   */
  void onPinPadReset() {
    cardReader.onPinPadReset();
  }

  void onPinBypass() {
    cardReader.onPinBypass();
  }

  void onPinDigitEntered(int digit) {
    cardReader.onPinDigitEntered(digit);
  }

  void submitPinBlock() {
    cardReader.submitPinBlock();
  }

  /**
   * Picks capture or authorization by whether the tender being edited was approved offline.
   * Passing true makes either path promote the builder into the bill payment's in-flight tender
   * first.
   */
  void authorizeSmartCardTender(BillPayment billPayment) {
    if (tenderInEdit.requireSmartCardTender().wasTenderApprovedOffline()) {
      captureOfflineApproved(billPayment, true);
    } else {
      authorize(billPayment, true);
    }
  }

  /**
   * For a tender that was already promoted, so nothing is promoted. The offline check reads the
   * in-flight tender. If there is no in-flight smart card tender, the call falls through to
   * authorize, which then requires one.
   */
  void reauthorizeSmartCardTender(BillPayment billPayment) {
    checkState(!tenderInEdit.isSmartCardTender(),
        "EmvProcessor::reauthorizeSmartCardTender tenderInEdit is not smart card tender");
    if (billPayment.hasSmartCardTenderInFlight()
        && billPayment.requireSmartCardTenderInFlight().wasTenderApprovedOffline()) {
      captureOfflineApproved(billPayment, false);
    } else {
      authorize(billPayment, false);
    }
  }

  /**
   * Fallback tenders have no chip session to answer, so nothing is sent and no timer starts.
   * Otherwise the server's ARPC goes to the reader, and a ten-second timer on the main scheduler
   * calls cancelPayment unless approval, reversal, decline, termination or scope exit cancels it
   * first.
   */
  void sendArpcToReader(SmartCardTender smartCardTender) {
    if (smartCardTender.isFallback()) {
      return; // no arpc to send in fallback case
    }

    readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_SEND_ARPC_TO_READER, EMPTY,
        transaction.getTenderIdPair());
    cardReader.processARPC(smartCardTender.getARPC());

    authTimeoutRunnerDisposable = Completable.timer(AUTH_TIMEOUT_MILLS, MILLISECONDS, mainScheduler)
        .subscribe(() -> {
          Timber.d("Canceling an ARPC that timed out!");
          cancelPayment();
        });
  }

  /**
   * Returns false, without handling the termination, when a different card reader is active.
   */
  private boolean handleTerminatedPayment(MessageResources messageResources) {
    // Trackers are updated before the active-reader check, so the end of this reader's payment is
    // recorded even when another reader owns the payment.
    CardReaderId cardReaderId = cardReader.getId();
    updateTrackersOnCompletedTransaction(cardReaderId);

    if (activeCardReader.isOtherActiveCardReader(cardReaderId)) {
      return false;
    }

    activeCardReader.unsetActiveCardReader(cardReader.getId());
    readerEventLogger.logPaymentEvent(cardReaderInfo(),
        isPaymentContactless() ? CONTACTLESS_PAYMENT_COMPLETE_TERMINATED
            : PAYMENT_COMPLETE_TERMINATED, EMPTY, transaction.getTenderIdPair());

    // The payment is dropped and the timer stopped before the listener hears of the cancellation.
    performPaymentTerminatedTasks();

    listener.onPaymentCanceled(messageResources);
    return true;
  }

  /**
   * Only contact payments report to the dipped-card tracker. The name-fetch state is reset for
   * both kinds of payment.
   */
  private void updateTrackersOnCompletedTransaction(CardReaderId cardReaderId) {
    if (!isPaymentContactless()) {
      dippedCardTracker.onEmvTransactionCompleted(cardReaderId);
    }
    nameFetchInfo.reset();
  }

  private void performPaymentTerminatedTasks() {
    cancelAuthTimeoutRunner();
    // Passes false here, while the decline and reversal paths pass true.
    transaction.dropPaymentOrTender(false, CANCEL_BILL_READER_INITIATED);
  }

  void cancelAuthTimeoutRunner() {
    if (authTimeoutRunnerDisposable != null) {
      authTimeoutRunnerDisposable.dispose();
      authTimeoutRunnerDisposable = null;
    }
  }

  /**
   * Cancels the payment on every other reader that is in a payment, and leaves the reader matching
   * cardReaderId alone. For example, with readers A and B both in payment and a swipe from B, only
   * A is cancelled.
   */
  private void stopPaymentOnOtherReaders(CardReaderId cardReaderId) {
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      CardReaderInfo readerInfo = reader.getCardReaderInfo();

      if (!readerInfo.getCardReaderId().equals(cardReaderId)
          && readerInfo.isInPayment()) {
        reader.cancelPayment();
      }
    }
  }

  private void onPaymentCanceledOrTerminated(CrPaymentStandardMessage standardMessage) {
    BillPayment billPayment = transaction.requireBillPayment();

    // If a tender is in flight, it supplies the declined text for the standard message. Otherwise
    // generic resources for the message are used. The boolean result of handleTerminatedPayment is
    // not used here.
    MessageResources messageResources = billPayment.hasSmartCardTenderInFlight()
        ? billPayment.requireSmartCardTenderInFlight().getDeclinedMessageResources(standardMessage)
        : forMessage(standardMessage);

    handleTerminatedPayment(messageResources);
  }

  /**
   * For a tender the card approved offline. The card's auth data is read before sending, the reply
   * is routed to the offline consumer, the request is sent, and the same auth data is then stored
   * as capture args. The checks require an offline-approved, non-fallback tender that has no
   * capture args yet.
   */
  private void captureOfflineApproved(BillPayment billPayment, boolean needPromotion) {
    listener.onAuthorizing(cardReaderInfo().isCardPresenceRequired());
    if (needPromotion) {
      billPayment.promoteSmartCardTender();
    }
    checkState(billPayment.requireSmartCardTenderInFlight().wasTenderApprovedOffline(),
        "EmvProcessor::captureOfflineApproved billPayment tender was not approved offline");
    byte[] smartCardDataAuth = billPayment.requireSmartCardTenderInFlight().getSmartCardDataAuth();
    checkState(!billPayment.requireSmartCardTenderInFlight().isFallback(),
        "EmvProcessor::captureOfflineApproved billPayment smart card tender is fallback");

    disposables.clear();
    // The reply is held back by 800 units of MIN_SPINNER_TIME_UNIT using the main scheduler. The
    // subscription is made before authorize is called.
    disposables.add(billPayment.prepareToAuthorize()
        .compose(delayEmission(800L, MIN_SPINNER_TIME_UNIT, mainScheduler))
        .subscribe(newOfflineApprovedEmvAddTendersConsumer()));

    readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_SEND_ARQC_TO_SERVER, EMPTY,
        transaction.getTenderIdPair());
    billPayment.authorize();

    SmartCardTender smartCardTender = billPayment.requireSmartCardTenderInFlight();
    checkState(!smartCardTender.hasSmartCardCaptureArgs(),
        "EmvProcessor::captureOfflineApproved smartCardTender has card capture args");
    smartCardTender.setSmartCardCaptureArgs(smartCardDataAuth);
  }

  /**
   * Fallback tenders get the fallback consumer, which ends the payment itself. Chip tenders get
   * EmvAddTendersConsumer, which passes the server reply to the reader as an ARPC.
   */
  private void authorize(BillPayment billPayment, boolean needPromotion) {
    listener.onAuthorizing(cardReaderInfo().isCardPresenceRequired());
    if (needPromotion) {
      billPayment.promoteSmartCardTender();
    }

    disposables.clear();
    if (billPayment.requireSmartCardTenderInFlight().isFallback()) {
      disposables.add(billPayment.prepareToAuthorize()
          .compose(delayEmission(800L, MIN_SPINNER_TIME_UNIT, mainScheduler))
          .subscribe(newFallbackAddTendersConsumer()));
    } else {
      disposables.add(billPayment.prepareToAuthorize()
          .compose(delayEmission(800L, MIN_SPINNER_TIME_UNIT, mainScheduler))
          .subscribe(newEmvAddTendersConsumer(billPayment)));
    }

    readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_SEND_ARQC_TO_SERVER, EMPTY,
        transaction.getTenderIdPair());
    billPayment.authorize();
  }

  /**
   * A rejected reply's status becomes buyer-facing message resources, so the status, its title and
   * its description must all be non-null, otherwise nonNull fails.
   */
  private void verifyStatus(Status status) {
    nonNull(status, "status");
    nonNull(status.localized_title, "localized_title");
    nonNull(status.localized_description, "localized_description");
  }

  private CardReaderInfo cardReaderInfo() {
    return cardReader.getCardReaderInfo();
  }

  private boolean isPaymentContactless() {
    return isContactless;
  }

  /**
   * This scope is shared across contactless and contact smart card payments, so payments are
   * logged through this method to pick the matching event.
   */
  private void logPaymentApproved(CardReaderInfo cardReaderInfo, PaymentTimings timings) {
    // Picks the contactless or contact approval event from the scope's flag and logs it with the
    // given timings and the transaction's tender ids.
    readerEventLogger.logPaymentEvent(cardReaderInfo,
        isPaymentContactless() ? CONTACTLESS_PAYMENT_COMPLETE_APPROVED
            : PAYMENT_COMPLETE_APPROVED, timings, transaction.getTenderIdPair());
  }

  /**
   * This scope is shared across contactless and contact smart card payments, so payments are
   * logged through this method to pick the matching event.
   */
  private void logPaymentDeclined(CardReaderInfo cardReaderInfo, PaymentTimings timings) {
    // Same choice as logPaymentApproved, for declines.
    readerEventLogger.logPaymentEvent(cardReaderInfo,
        isPaymentContactless() ? CONTACTLESS_PAYMENT_COMPLETE_DECLINED
            : PAYMENT_COMPLETE_DECLINED, timings, transaction.getTenderIdPair());
  }

  /**
   * Handles the server reply for an offline-approved tender. On success the payment is reported
   * approved at once, with no ARPC, because the card already approved it. Retryable failures ask
   * the listener to retry. A rejection terminates the payment with the server's status text, and a
   * client error cancels the reader payment. Other non-retryable failures take no action here.
   */
  @VisibleForTesting class OfflineApprovedEmvAddTendersConsumer
      implements Consumer<SuccessOrFailure<AddTendersResponse>> {

    @Override public void accept(SuccessOrFailure<AddTendersResponse> payment) {
      payment.handle(
          success -> { listener.onPaymentApproved(); logPaymentApproved(cardReaderInfo(), EMPTY); },
          fail -> {
            if (fail.getRetryable()) {
              listener.retryableError();
            } else {
              ReceivedResponse received = fail.getReceived();
              if (received instanceof Rejected) {
                Rejected<AddTendersResponse> rejected = (Rejected) received;
                Status status = rejected.getResponse().status;
                verifyStatus(status);
                handleTerminatedPayment(
                    new MessageResources(CIRCLE_WARNING, status.localized_title,
                        status.localized_description));
              } else if (received instanceof ClientError) {
                cancelPayment();
              }
            }
          }
      );
    }
  }

  /**
   * Handles the server reply for a normal chip authorization.
   */
  @VisibleForTesting class EmvAddTendersConsumer
      implements Consumer<SuccessOrFailure<AddTendersResponse>> {
    private final BillPayment billPayment;

    EmvAddTendersConsumer(BillPayment billPayment) {
      this.billPayment = billPayment;
    }

    @Override public void accept(SuccessOrFailure<AddTendersResponse> payment) {
      payment.handle(
          success -> {
            // The ARPC is sent only if some reader is active and the reply's bill client id
            // matches the current bill payment's, so a reply for a bill that was dropped or
            // replaced is ignored. The getBillId null check guards the dereference.
            if (activeCardReader.hasActiveCardReader() && billPayment.getBillId() != null
                && success.bill_id_pair.client_id.equals(billPayment.getBillId().client_id)) {
              sendArpcToReader(billPayment.requireSmartCardTenderInFlight());
            }
          },
          fail -> {
            if (fail.getRetryable()) {
              listener.retryableError();
            } else {
              ReceivedResponse received = fail.getReceived();
              if (received instanceof Rejected) {
                Rejected<AddTendersResponse> rejected = (Rejected) received;
                Status status = rejected.getResponse().status;
                verifyStatus(status);
                // On rejection, the server's text is stored on the in-flight tender, and its ARPC
                // is still sent so the reader can close the chip session.
                SmartCardTender inFlight = billPayment.requireSmartCardTenderInFlight();
                inFlight.setServerError(status.localized_title, status.localized_description);
                sendArpcToReader(inFlight);
              } else if (received instanceof ClientError) {
                cancelPayment();
              }
            }
          }
      );
    }
  }

  /**
   * Handles the server reply for a fallback swipe. No ARPC follows a swipe, so this consumer ends
   * the payment and, on every branch except a network error, releases the active reader. A
   * rejection drops the payment and reports a decline with the server's text. A network error is
   * reported as retryable without checking getRetryable. A server error terminates with the
   * unavailable title and message, and a client error cancels.
   */
  @VisibleForTesting class FallbackAddTendersConsumer
      implements Consumer<SuccessOrFailure<AddTendersResponse>> {
    @Override public void accept(SuccessOrFailure<AddTendersResponse> payment) {
      payment.handle(
          success -> {
            listener.onPaymentApproved();
            logPaymentApproved(cardReaderInfo(), EMPTY);
            finishedWithFallbackCardReader();
          },
          fail -> {
            ReceivedResponse received = fail.getReceived();
            if (received instanceof Rejected) {
              Rejected<AddTendersResponse> rejected = (Rejected) received;
              Status status = rejected.getResponse().status;
              verifyStatus(status);
              transaction.dropPaymentOrTender(true, CANCEL_BILL_READER_INITIATED);
              listener.onPaymentDeclined(new MessageResources(CIRCLE_WARNING,
                  status.localized_title, status.localized_description));
              logPaymentDeclined(cardReaderInfo(), EMPTY);
              finishedWithFallbackCardReader();
            } else if (received instanceof NetworkError) {
              listener.retryableError();
            } else if (received instanceof ServerError) {
              // If handleTerminatedPayment returns false because another reader is active, the
              // payment is still dropped and the timer stopped here.
              if (!handleTerminatedPayment(
                  new MessageResources(CIRCLE_WARNING,
                      square_unavailable_title, square_unavailable_message))) {
                performPaymentTerminatedTasks();
              }
              finishedWithFallbackCardReader();
            } else if (received instanceof ClientError) {
              cancelPayment();
              finishedWithFallbackCardReader();
            }
          }
      );
    }

    /**
     * Releases whichever reader is active, which after submitFallbackSwipe is the swiping reader,
     * not necessarily this processor's reader.
     */
    private void finishedWithFallbackCardReader() {
      if (activeCardReader.hasActiveCardReader()) {
        activeCardReader.unsetActiveCardReader(activeCardReader.getActiveCardReaderId());
      }
    }
  }

  /**
   * Holds the injected dependencies so callers supply only a Listener. Each create call returns a
   * new processor with its own internal listener, disposables and timer.
   */
  public static class Factory {
    private final ReaderEventLogger readerEventLogger;
    private final CardReaderHub cardReaderHub;
    private final CardReader cardReader;
    private final ActiveCardReader activeCardReader;
    private final CardReaderPowerMonitor cardReaderPowerMonitor;
    private final DippedCardTracker dippedCardTracker;
    private final EmvSwipePassthroughEnabler emvSwipePassthroughEnabler;
    private final Transaction transaction;
    private final HudToaster hudToaster;
    private final Scheduler mainScheduler;
    private final CardReaderListeners cardReaderListeners;
    private final TenderInEdit tenderInEdit;
    private final TenderStarter tenderStarter;
    private final EmvPaymentStarter emvPaymentStarter;
    private final NameFetchInfo nameFetchInfo;
    private final BuyerLocaleOverride buyerLocaleOverride;
    private final SecureTouchFeature secureTouchFeature;

    @Inject public Factory(ReaderEventLogger readerEventLogger,
        CardReaderHub cardReaderHub,
        CardReader cardReader,
        ActiveCardReader activeCardReader,
        CardReaderPowerMonitor cardReaderPowerMonitor,
        DippedCardTracker dippedCardTracker,
        EmvSwipePassthroughEnabler emvSwipePassthroughEnabler,
        Transaction transaction,
        HudToaster hudToaster,
        @Main Scheduler mainScheduler,
        CardReaderListeners cardReaderListeners,
        TenderInEdit tenderInEdit,
        TenderStarter tenderStarter,
        EmvPaymentStarter emvPaymentStarter,
        NameFetchInfo nameFetchInfo,
        BuyerLocaleOverride buyerLocaleOverride,
        SecureTouchFeature secureTouchFeature) {
      this.readerEventLogger = readerEventLogger;
      this.cardReaderHub = cardReaderHub;
      this.cardReader = cardReader;
      this.activeCardReader = activeCardReader;
      this.cardReaderPowerMonitor = cardReaderPowerMonitor;
      this.dippedCardTracker = dippedCardTracker;
      this.emvSwipePassthroughEnabler = emvSwipePassthroughEnabler;
      this.transaction = transaction;
      this.hudToaster = hudToaster;
      this.mainScheduler = mainScheduler;
      this.cardReaderListeners = cardReaderListeners;
      this.tenderInEdit = tenderInEdit;
      this.tenderStarter = tenderStarter;
      this.emvPaymentStarter = emvPaymentStarter;
      this.nameFetchInfo = nameFetchInfo;
      this.buyerLocaleOverride = buyerLocaleOverride;
      this.secureTouchFeature = secureTouchFeature;
    }

    public EmvProcessor create(Listener listener) {
      return new EmvProcessor(readerEventLogger,
          cardReaderHub,
          cardReader,
          activeCardReader,
          cardReaderPowerMonitor,
          dippedCardTracker,
          emvSwipePassthroughEnabler,
          transaction,
          hudToaster,
          mainScheduler,
          nonNull(listener, "listener"),
          cardReaderListeners,
          tenderInEdit,
          tenderStarter,
          emvPaymentStarter,
          nameFetchInfo,
          buyerLocaleOverride,
          secureTouchFeature);
    }
  }

  /**
   * Receives reader callbacks. Error, removal, fallback and completion callbacks release this
   * reader as the active reader, so another reader can take the next payment.
   */
  private class InternalListener
      implements EmvListener, PaymentCompletionListener, PinRequestListener {

    @Override public void onCardError() {
      listener.onCardError();
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_CARD_ERROR,
          EMPTY, transaction.getTenderIdPair());
    }

    @Override public void onCardRemovedDuringPayment() {
      // onAuthorizing tells the screen whether card removal matters, and the same flag gates this
      // handler.
      if (!cardReaderInfo().isCardPresenceRequired()) {
        // The card no longer has to be present, so its removal does not affect the payment.
        Timber.d("Skipping EmvListener#onCardRemovedDuringPayment because isCardPresenceRequired is"
            + " false");
        return;
      }
      listener.onCardRemovedDuringPayment();
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_CARD_REMOVED_DURING_PAYMENT, EMPTY,
          transaction.getTenderIdPair());
    }

    @Override public void onUseChipCardDuringFallback() {
      listener.onUseChipCardDuringFallback();
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_USE_CHIP_CARD, EMPTY,
          transaction.getTenderIdPair());
    }

    /**
     * Records the fallback type on the builder, frees the active slot so any reader may send the
     * swipe, prompts the buyer, and logs a technical or scheme fallback event by comparing the
     * type with TECHNICAL.
     */
    @Override public void onSwipeForFallback(ChipCardFallbackIndicator fallbackType) {
      SmartCardTenderBuilder smartCardTenderBuilder = tenderInEdit.requireSmartCardTender();
      smartCardTenderBuilder.setFallbackType(fallbackType);
      // Unset the active reader so that the fallback swipe can come from any reader.
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      listener.onSwipeChipCardForFallback(fallbackType);

      ReaderEventName eventName = (fallbackType == TECHNICAL) ? PAYMENT_TECHNICAL_FALLBACK
          : PAYMENT_SCHEME_FALLBACK;
      readerEventLogger.logPaymentEvent(cardReaderInfo(), eventName, EMPTY,
          transaction.getTenderIdPair());
    }

    @Override
    public void onMagFallbackSwipeSuccess(ChipCardFallbackIndicator indicator,
        SuccessfulSwipe swipe) {
      // Moves the active slot from this reader to the reader that sent the swipe, then submits the
      // swipe. The log entry afterwards still uses this processor's reader info.
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      activeCardReader.setActiveCardReader(swipe.cardReaderId);
      listener.onMagSwipeApproved();
      submitFallbackSwipe(swipe, indicator);
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_MAGSWIPE_SUCCESS, EMPTY,
          transaction.getTenderIdPair());
    }

    /**
     * A failed fallback swipe only shows a toast and logs the failure. The payment stays waiting
     * for another swipe.
     */
    @Override public void onMagFallbackSwipeFailed(FailedSwipe swipe) {
      hudToaster.toastShortHud(SWIPE_FAILED_SWIPE_STRAIGHT);
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_MAGSWIPE_FAILURE, EMPTY,
          transaction.getTenderIdPair());
    }

    @Override public void onListApplications(EmvApplication[] emvApplications) {
      listener.onListApplications(emvApplications);
      readerEventLogger.logPaymentEvent(cardReaderInfo(), PAYMENT_APPLICATION_SELECTION, EMPTY,
          transaction.getTenderIdPair());
    }

    @Override
    public void onAccountSelectionRequired(List<CrPaymentAccountType> accountTypeList,
        List<String> accountNameList,
        String selectionTitle) {
      // Only the account types reach the screen. The reader's account names and title are not
      // used, and selectAccountType looks the name up in localized strings instead.
      listener.onListAccounts(accountTypeList.toArray(
          new CrPaymentAccountType[accountTypeList.size()]));
    }

    @Override public void onSigRequested() {
      // Requires a promoted in-flight smart card tender, otherwise it throws.
      transaction.requireBillPayment()
          .requireSmartCardTenderInFlight()
          .setSignatureRequested();
    }

    @Override public void onHardwarePinRequested(CardReaderInfo cardReader,
        SecureTouchPinRequestData pinRequestData) {
      listener.onHardwarePinRequested(pinRequestData);
    }

    @Override public void onSoftwarePinRequested(CardReaderInfo cardReader,
        PinRequestData pinRequestData) {
      // The software PIN request must come from the active reader, otherwise checkState fails. The
      // pad is reset before the prompt, so entry starts from an empty pad.
      checkState(activeCardReader.getActiveCardReaderId().equals(cardReader.getCardReaderId()),
          "CancelTest::onSoftwarePinRequested for a reader other than the active reader");
      EmvProcessor.this.onPinPadReset();
      listener.onSoftwarePinRequested(pinRequestData);
    }

    @Override
    public void sendAuthorization(byte[] authorizationData, boolean cardPresenceRequired,
        CardInfo cardInfo) {
      // The reader's card-presence flag is stored on the reader info, where onAuthorizing and
      // onCardRemovedDuringPayment read it.
      cardReaderInfo().setCardPresenceRequired(cardPresenceRequired);

      // The name from the card is used unless the name fetch already ended in NFC_SUCCESS.
      if (nameFetchInfo.getResult() != NFC_SUCCESS) {
        tenderInEdit.requireSmartCardTender().setCardholderName(cardInfo.getName());
      }
      // The entry method follows the scope's contactless flag, and then the request goes to the
      // server.
      tenderInEdit.requireSmartCardTender()
          .setSmartCardAuthRequestData(
              isPaymentContactless() ? CardTender.Card.EntryMethod.CONTACTLESS
                  : CardTender.Card.EntryMethod.EMV, authorizationData);
      authorizeSmartCardTender(transaction.requireBillPayment());
    }

    @Override public void onPaymentApproved(CardReaderInfo cardReaderInfo,
        byte[] emvData, CrPaymentStandardMessage crPaymentStandardMessage,
        boolean offlineApproval, PaymentTimings timings) {
      // Fails if the reader reports an offline approval.
      checkState(offlineApproval == false,
          "Offline approval for dip transactions is not implemented");

      // Stops the ARPC timer first, so it cannot cancel a payment that is already approved. It
      // then records the completion, frees the reader, stores the reader's EMV data as capture
      // args, tells the screen, requests the reader's power status and logs with the reader's
      // timings.
      cancelAuthTimeoutRunner();
      updateTrackersOnCompletedTransaction(cardReaderInfo.getCardReaderId());

      activeCardReader.unsetActiveCardReader(cardReader.getId());

      BillPayment billPayment = transaction.requireBillPayment();
      SmartCardTender smartCardTender = billPayment.requireSmartCardTenderInFlight();
      smartCardTender.setSmartCardCaptureArgs(emvData);
      listener.onPaymentApproved();

      cardReaderPowerMonitor.requestPowerStatus(cardReaderInfo.getCardReaderId());

      logPaymentApproved(cardReaderInfo, timings);
    }

    /**
     * A reversal is treated like a decline with the reader's standard message: the payment is
     * dropped, the timer stopped, the trackers updated and the screen told.
     */
    @Override public void onPaymentReversed(CardReaderInfo cardReaderInfo,
        byte[] emvData, CrPaymentStandardMessage standardMessage, PaymentTimings timings) {
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      transaction.dropPaymentOrTender(true, CANCEL_BILL_READER_INITIATED);
      cancelAuthTimeoutRunner();
      updateTrackersOnCompletedTransaction(cardReaderInfo.getCardReaderId());
      listener.onPaymentDeclined(forMessage(standardMessage));

      cardReaderPowerMonitor.requestPowerStatus(cardReaderInfo.getCardReaderId());
      logPaymentDeclined(cardReaderInfo, timings);
    }

    @Override public void onPaymentDeclined(CardReaderInfo cardReaderInfo,
        byte[] emvData, CrPaymentStandardMessage standardMessage, PaymentTimings timings) {
      activeCardReader.unsetActiveCardReader(cardReader.getId());
      BillPayment billPayment = transaction.requireBillPayment();

      // If the tender is still in edit, no in-flight tender exists, so generic text is used.
      // Otherwise the in-flight tender supplies its declined text, which is worked out before
      // dropPaymentOrTender runs.
      MessageResources messageResources = tenderInEdit.isSmartCardTender()
          ? forMessage(standardMessage)
          : billPayment.requireSmartCardTenderInFlight()
              .getDeclinedMessageResources(standardMessage);

      transaction.dropPaymentOrTender(true, CANCEL_BILL_READER_INITIATED);
      cancelAuthTimeoutRunner();
      updateTrackersOnCompletedTransaction(cardReaderInfo.getCardReaderId());
      listener.onPaymentDeclined(messageResources);

      cardReaderPowerMonitor.requestPowerStatus(cardReaderInfo.getCardReaderId());
      logPaymentDeclined(cardReaderInfo, timings);
    }

    @Override public void onPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage standardMessage, PaymentTimings timings) {
      // A termination reported by the reader takes the same path as cancelPayment's own
      // cancellation.
      onPaymentCanceledOrTerminated(standardMessage);
    }

    @Override public void onPaymentTerminatedDueToSwipe(CardReaderInfo cardReaderInfo,
        SuccessfulSwipe swipe) {
      // Terminates with the use-magnetic-stripe message and empty timings. The swipe itself is not
      // submitted here.
      onPaymentTerminated(cardReaderInfo, CR_PAYMENT_STD_MSG_USE_MAG_STRIP);
    }

    private void onPaymentTerminated(CardReaderInfo cardReaderInfo,
        CrPaymentStandardMessage standardMessage) {
      onPaymentTerminated(cardReaderInfo, standardMessage, PaymentTimings.EMPTY);
    }

    @Override public void onCardholderNameReceived(CardInfo cardInfo) {
      // The cardholder name is taken from sendAuthorization instead.
    }
  }

  /**
   * Callbacks to the screen side. onAuthorizing receives the reader's card-presence flag, and the
   * message-resource callbacks carry the text to show.
   */
  public interface Listener {
    void onListApplications(EmvApplication[] emvApplications);

    void onListAccounts(CrPaymentAccountType[] accountTypes);

    void onSwipeChipCardForFallback(ChipCardFallbackIndicator type);

    void onPaymentApproved();

    void onPaymentCanceled(MessageResources messageResources);

    void onPaymentDeclined(MessageResources messageResources);

    void onUseChipCardDuringFallback();

    void onCardError();

    void onMagSwipeApproved();

    void retryableError();

    void onCardRemovedDuringPayment();

    void onAuthorizing(boolean willRemoveCard);

    void onSoftwarePinRequested(PinRequestData pinRequestData);

    void onHardwarePinRequested(SecureTouchPinRequestData pinRequestData);
  }
}
