/*
 * Drives the buyer screen shown while a bill payment's latest tender is authorized. On its first
 * view load it starts authorization, keeping the bill's result stream and the card text to show.
 * Each time a view is taken it fills in the amounts and subscribes to that stream, holding back
 * the result if the spinner has not been visible for a minimum time. Approval shows a check, waits
 * out the same minimum, then leaves this screen through the buyer scope runner or authorizes
 * again. Errors route to a retry screen, an error screen or a reader warning, and the two
 * subscriptions are disposed when their view is dropped.
 */
package com.squareup.ui.buyer.auth;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.CardOnFileActionEvent;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.log.OhSnapLogger;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.BillPayment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.InstrumentTender;
import com.squareup.payment.tender.MagStripeTender;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.StoredInstrument;
import com.squareup.protos.client.bills.Tender;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.register.widgets.GlassSpinner;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.CardBrandResources;
import com.squareup.text.Cards;
import com.squareup.thread.Main;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerFlowStarter;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.error.PaymentErrorScreen;
import com.squareup.ui.buyer.retry.RetryNonEmvTenderScreen;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2TransformersKt;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(AuthSpinnerScreen.class)
public class AuthSpinnerPresenter extends ViewPresenter<AuthSpinnerView> {

    /**
     * Minimum display time, converted through GlassSpinner.MIN_SPINNER_TIME_UNIT wherever it is
     * compared with millisecond clock readings; it bounds both the loading spinner and the
     * approved check.
     */
    private static final long MIN_DURATION_TO_SHOW_SUCCESS_INDICATOR_MS = 800L;

    private final BuyerScopeRunner buyerScopeRunner;
    private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;

    private final Transaction transaction;
    private final Res res;
    private final GiftCards giftCards;
    private final Scheduler mainScheduler;
    private final OhSnapLogger ohSnapLogger;
    private final Flow flow;
    private final Analytics analytics;
    private final PaperSignatureSettings paperSignatureSettings;
    private final BuyerFlowStarter buyerFlowStarter;
    private final TutorialCore tutorialCore;
    private final BuyerAmountTextProvider buyerAmountTextProvider;
    private final Device device;
    /**
     * Buyer-facing strings (processing, authorizing, approved) come from this locale-overridden
     * Res, while the card text and error screens use res.
     */
    private Res buyerRes;

    /**
     * Set by authorizePayment before the request is sent; every view subscribes to this same
     * stream, so a recreated view still gets the pending result.
     */
    private Observable<StandardReceiver.SuccessOrFailure<AddTendersResponse>> addTenderStateObservable;

    /**
     * Brand and digits line shown under the title; null hides the message line in the view.
     */
    private @Nullable String authMessage;
    /**
     * -1 means no approval has been shown yet; onSuccess and waitSomeMoreAfterSuccess use it to
     * choose between animating and snapping to the check, and as the start of the post-approval
     * wait.
     */
    private long showingApprovedIndicatorSince = -1L;
    /**
     * Main-scheduler time in ms when authorization began, used to decide whether the result must
     * be delayed.
     */
    private long showingLoadingIndicatorSince;
    private AuthSpinnerScreen screen;
    /**
     * Presenter lives per AuthSpinnerScreen, so this stays true across view recreation and keeps
     * authorization from being started twice.
     */
    private boolean isInitialized = false;

    /**
     * Active subscription to addTenderStateObservable; replaced on each view load and disposed
     * with its view.
     */
    private @Nullable Disposable addTenderDisposable;
    /**
     * Pending timer that runs the post-approval step; disposed with the view so navigation does
     * not happen after it is gone.
     */
    private @Nullable Disposable proceedAfterAuthDisposable;

    @Inject public AuthSpinnerPresenter(BuyerScopeRunner buyerScopeRunner,
                                        ReaderIssueScreenRequestSink readerIssueScreenRequestSink,
                                        Transaction transaction,
                                        Res res,
                                        GiftCards giftCards,
                                        @Main Scheduler mainScheduler,
                                        OhSnapLogger ohSnapLogger,
                                        Flow flow,
                                        Analytics analytics,
                                        PaperSignatureSettings paperSignatureSettings,
                                        BuyerFlowStarter buyerFlowStarter,
                                        TutorialCore tutorialCore,
                                        BuyerAmountTextProvider buyerAmountTextProvider,
                                        Device device,
                                        BuyerLocaleOverride buyerLocaleOverride){
        this.buyerScopeRunner = buyerScopeRunner;
        this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
        this.transaction = transaction;
        this.res = res;
        this.giftCards = giftCards;
        this.mainScheduler = mainScheduler;
        this.ohSnapLogger = ohSnapLogger;
        this.flow = flow;
        this.analytics = analytics;
        this.paperSignatureSettings = paperSignatureSettings;
        this.buyerFlowStarter = buyerFlowStarter;
        this.tutorialCore = tutorialCore;
        this.buyerAmountTextProvider = buyerAmountTextProvider;
        this.device = device;
        this.buyerRes = buyerLocaleOverride.getBuyerRes();
    }

    @Override
    protected void onEnterScope(MortarScope scope) {
        super.onEnterScope(scope);
        // The screen key supplies buyerPath for every error screen this presenter navigates to.
        screen = (AuthSpinnerScreen) RegisterTreeKey.get(scope);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        tutorialCore.post("Shown AuthSpinnerScreen");
        // Authorization starts only on the first load; later loads only rebind the new view to the
        // in-flight result.
        if (!isInitialized) {
            authorizePayment();
            isInitialized = true;
        }
        updateViewAndObserveAddTenderState();
    }

    @Override
    public void dropView(AuthSpinnerView view) {
        // A stale view being dropped after a new one was taken must not cancel the new view's
        // subscriptions.
        if (view == getView()) {
            if (addTenderDisposable != null) {
                addTenderDisposable.dispose();
                addTenderDisposable = null;
            }
            if (proceedAfterAuthDisposable != null) {
                proceedAfterAuthDisposable.dispose();
                proceedAfterAuthDisposable = null;
            }
        }

        super.dropView(view);
    }

    /**
     * Order matters: the result stream is obtained before authorize() fires, the card text is
     * built before showAuthorizing displays it, and the start time is taken before the request so
     * the minimum spinner time counts from it.
     */
    private void authorizePayment() {
        final BillPayment billPayment = transaction.requireBillPayment();
        addTenderStateObservable = billPayment.prepareToAuthorize();
        authMessage = buildCardAuthMessage();
        showingLoadingIndicatorSince = mainScheduler.now(TimeUnit.MILLISECONDS);
        billPayment.authorize();
        showAuthorizing();
    }

    /**
     * Needs addTenderStateObservable already set by authorizePayment. A result that arrives before
     * the spinner has shown for the minimum time is delayed through delayEmission; once that time
     * has passed it goes through at once.
     */
    private void updateViewAndObserveAddTenderState() {
        AuthSpinnerView view = getView();
        view.setTotal(buyerAmountTextProvider.getBuyerFormattedTotalAmount());
        view.setSubtitle(buyerAmountTextProvider.getBuyerFormattedAmountDueAutoGratuityAndTip());

        Observable<StandardReceiver.SuccessOrFailure<AddTendersResponse>> transitionTimeObservable =
                addTenderStateObservable;

        long timeElapsedSinceShowingLoadingIndicator =
                mainScheduler.now(TimeUnit.MILLISECONDS) - showingLoadingIndicatorSince;
        long transitionDuration =
                GlassSpinner.MIN_SPINNER_TIME_UNIT.toMillis(MIN_DURATION_TO_SHOW_SUCCESS_INDICATOR_MS);
        // Example with an 800 ms minimum: result subscribed 300 ms after start takes the delayed
        // path; subscribed 900 ms after start takes the undelayed one.
        if (timeElapsedSinceShowingLoadingIndicator < transitionDuration) {
            transitionTimeObservable = transitionTimeObservable
                    .compose(Rx2TransformersKt.delayEmission(MIN_DURATION_TO_SHOW_SUCCESS_INDICATOR_MS,
                            GlassSpinner.MIN_SPINNER_TIME_UNIT, mainScheduler));
        }

        // Re-subscribing on a later load would otherwise deliver the same result twice.
        if (addTenderDisposable != null) {
            addTenderDisposable.dispose();
        }

        addTenderDisposable =
                transitionTimeObservable.subscribe(
                successOrFailure -> successOrFailure.handle(
                        this::onSuccess, showFailure -> {
                            ReceivedResponse received = showFailure.getReceived();
                            // Server and network errors go to the retry screen, client errors to a
                            // client-error screen, and a rejected response to onFailure with the
                            // server's localized status title and description.
                            if (received instanceof ReceivedResponse.Error.ServerError
                                    || received instanceof ReceivedResponse.Error.NetworkError) {
                                onRemoteError();
                            } else if (received instanceof ReceivedResponse.Error.ClientError) {
                                onClientError();
                            } else if (received instanceof ReceivedResponse.Okay.Rejected) {
                                AddTendersResponse failureResponse =
                                        ((ReceivedResponse.Okay.Rejected<AddTendersResponse>) received)
                                        .getResponse();
                                onFailure(
                                        failureResponse, failureResponse.status.localized_title,
                                        failureResponse.status.localized_description);
                            }
                        }));
    }

    /**
     * Returns text only for a magnetic-stripe tender that is in flight; any other tender type, or
     * no tender in flight, yields null and so no message line.
     */
    private @Nullable String buildCardAuthMessage() {
        BillPayment payment = transaction.requireBillPayment();

        if (!payment.hasTenderInFlight()) {
            //No processing has started yet, there's no auth message.
            return null;
        }

        BaseTender lastAddedTender = payment.requireLastAddedTender();

        if (lastAddedTender instanceof MagStripeTender) {
            Card card = ((MagStripeTender) lastAddedTender).getCard();
            Card.Brand brand;
            // A card the gift-card check flags is shown with the Square gift card brand name
            // rather than the brand read from the card.
            if (giftCards.isPossiblyGiftCard(card)) {
                brand = Card.Brand.SQUARE_GIFT_CARD_V2;
            } else {
                brand = card.getBrand();
            }

            return Cards.formattedBrandAndUnmaskedDigits(res,
                    CardBrandResources.forBrand(brand).buyerBrandNameId,
                    card.getUnmaskedDigits()
            );
        } else {
            return null;
        }
    }

    /**
     * If this payment's last tender is local, then this immediate tender is being processed locally,
     * otherwise it is being authorized remotely.
     */
    private void showAuthorizing() {
        // Title is the processing string for a local tender and the authorizing string otherwise;
        // requires a view and a last added tender.
        if (transaction.requireBillPayment().requireLastAddedTender().isLocalTender()) {
            getView().setText(buyerRes.getString(R.string.buyer_processing), authMessage);
        } else {
            getView().setText(buyerRes.getString(R.string.buyer_authorizing), authMessage);
        }
    }

    /**
     * Keeps the approved check up for the minimum time from when it was first shown, then runs
     * processResponse.
     */
    private void waitSomeMoreAfterSuccess() {
        if (proceedAfterAuthDisposable != null) {
            proceedAfterAuthDisposable.dispose();
        }
        Runnable processResponse = () -> {
            // When goToFirstScreenAfterAuthSpinner returns false, this screen stays and the bill's
            // next authorization starts and is observed here.
            if (!buyerScopeRunner.goToFirstScreenAfterAuthSpinner()) {
                authorizePayment();
                updateViewAndObserveAddTenderState();
            } else if (transaction.hasReceiptForLastPayment() && !buyerFlowStarter.isShowing()) {
                buyerScopeRunner.loyaltyEvent().subscribe(event -> {
                    PaymentReceipt receipt = transaction.requireReceiptForLastPayment();
                    if (event.matchesOtherTenderIdPair(receipt.getTenderIdPair())
                            && receipt.paymentComplete()) {
                        buyerScopeRunner.goToLoyaltyScreen(receipt, event);
                    }
                });
            }
        };
        // Set on the first approval only; a later approval measures its wait from that same time.
        if (showingApprovedIndicatorSince == -1L) {
            showingApprovedIndicatorSince = mainScheduler.now(TimeUnit.MILLISECONDS);
        }
        // Example with an 800 ms minimum: approved at 1000, now 1300, leaves 500 ms, so a 500 ms
        // timer is scheduled; now 1900 gives a negative value and the step runs immediately.
        long timeLeftToShowIndicator = showingApprovedIndicatorSince
                + GlassSpinner.MIN_SPINNER_TIME_UNIT.toMillis(MIN_DURATION_TO_SHOW_SUCCESS_INDICATOR_MS)
                - mainScheduler.now(TimeUnit.MILLISECONDS);
        if (timeLeftToShowIndicator > 0) {
            proceedAfterAuthDisposable = Completable
                    .timer(timeLeftToShowIndicator, TimeUnit.MILLISECONDS, mainScheduler)
                    .subscribe(processResponse::run);
        } else {
            processResponse.run();
        }
    }

    /**
     * Shows the approved title, logs card-on-file success for an on-file tender, then shows the
     * check and hands off to waitSomeMoreAfterSuccess.
     */
    private void onSuccess(AddTendersResponse successResponse) {
        AuthSpinnerView view = getView();
        view.setText(buyerRes.getString(R.string.buyer_approved), authMessage);
        if (hasInstrumentTender(successResponse)) {
            logCardOnFileEvent(RegisterActionName.CARD_ON_FILE_CHARGE_SUCCESS);
        }

        // When this method gets called, the loading indicator is either fully or partially shown.
        // In the case that the loading indicator is partially shown, we only want to show the success
        // check but not transition to it (we don't want to do more transition after successful animation).
        // This if statement is for fulfilling the case where the loading indicator is partially shown.
        if (showingApprovedIndicatorSince == -1L) {
            view.transitionToCheck();
        } else {
            view.setToCheck();
        }
        waitSomeMoreAfterSuccess();
    }

    /**
     * Logs the failure, logs card-on-file failure when applicable, then either cancels the payment
     * and asks for the reader warning screen or replaces this screen with the auth-failed error
     * screen.
     */
    private void onFailure(AddTendersResponse failureResponse, String errorTitle,
                           String errorMessage) {

        ohSnapLogger.log(OhSnapLogger.EventType.SERVER_CALL, String.format(
                "AuthSpinnerPresenter: onFailureAfterMinimumDelay. response: %s; error: '%s', '%s'",
                failureResponse, errorTitle, errorMessage));
        if (hasInstrumentTender(failureResponse)) {
            logCardOnFileEvent(RegisterActionName.CARD_ON_FILE_CHARGE_FAILURE);
        }

        // With an EMV-capable reader reported present, the server's title and message go to a
        // generic reader warning instead of the payment error screen.
        if (emvReaderWasPresent(failureResponse)) {
            // Drop the payment, then request the reader warning screen.
            transaction.dropPaymentOrTender(true, CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER);
            ReaderWarningParameters params = new ReaderWarningParameters.Builder()
                    .warningType(ReaderWarningType.GENERIC_ERROR)
                    .glyph(GlyphTypeface.Glyph.CIRCLE_WARNING)
                    .localizedTitle(errorTitle)
                    .localizedMessage(errorMessage)
                    .build();
            readerIssueScreenRequestSink.requestReaderIssueScreen(
                    new ReaderIssueScreenRequest.ShowWarningScreen(params));
        } else {
            removeAuthSpinnerScreenAndGoTo(
                    PaymentErrorScreen.authFailed(screen.buyerPath, res, errorTitle, errorMessage));
        }
    }

    private void onClientError(){
        removeAuthSpinnerScreenAndGoTo(PaymentErrorScreen.clientError(screen.buyerPath, res));
    }

    /**
     * Server and network errors lead to a screen offering to retry the tender.
     */
    private void onRemoteError(){
        removeAuthSpinnerScreenAndGoTo(new RetryNonEmvTenderScreen(screen.buyerPath));
    }

    /**
     * Goes back past AuthSpinnerScreen before adding the entry, so the spinner is not left under
     * the new screen in history.
     */
    private void removeAuthSpinnerScreenAndGoTo(RegisterTreeKey historyEntry) {
        Flows.goBackPastAndAdd(flow, historyEntry, AuthSpinnerScreen.class);
    }

    /**
     * Walks through the response structure to determine whether an EMV reader was present.
     */
    private boolean emvReaderWasPresent(@Nullable AddTendersResponse response) {
        // Any missing level of the response (no tenders, tender, method, card tender or EMV data)
        // yields false.
        if (response == null || response.tender.isEmpty()) {
            return false;
        }

        // only the first added tender is checked
        Tender tender = response.tender.get(0).tender;
        if (tender == null) {
            return false;
        }
        Tender.Method method = tender.method;
        if (method == null) {
            return false;
        }
        CardTender card_tender = method.card_tender;
        if (card_tender == null) {
            return false;
        }

        if (card_tender.emv != null) {
            return card_tender.emv.is_emv_capable_reader_present;
        } else {
            return false;
        }
    }

    /**
     * Only card-on-file (instrument) tenders are logged.
     */
    private void logCardOnFileEvent(RegisterActionName actionName) {
        final BillPayment billPayment = transaction.requireBillPayment();
        BaseTender lastAddedTender = billPayment.requireLastAddedTender();
        if (lastAddedTender instanceof InstrumentTender) {
            StoredInstrument storedInstrument = ((InstrumentTender) lastAddedTender)
                    .getPaymentInstrument()
                    .stored_instrument;
            analytics.logEvent(new CardOnFileActionEvent(
                    actionName,
                    transaction.getCustomerId(),
                    storedInstrument.instrument_token,
                    transaction.hasSplitTenderBillPayment(),
                    paperSignatureSettings.isSignOnPrintedReceiptEnabled()));
        }
    }

    /**
     * True only when the first added tender in the response is a card tender entered ON_FILE; any
     * null level along the way yields false.
     */
    private boolean hasInstrumentTender(AddTendersResponse response) {
        if (response == null) {
            return false;
        }
        final List<AddedTender> tenders = response.tender;
        if (tenders == null || tenders.isEmpty()) {
            return false;
        }

        AddedTender addedTender = tenders.get(0);
        return addedTender.tender != null
                && addedTender.tender.method != null
                && addedTender.tender.method.card_tender != null
                && addedTender.tender.method.card_tender.card != null
                && addedTender.tender.method.card_tender.card.entry_method == CardTender.Card.EntryMethod.ON_FILE;
    }

    /**
     * Always consumes back, so the buyer cannot leave the screen while authorization is running.
     */
    boolean onBackPressed() {
        return true;
    }
}
