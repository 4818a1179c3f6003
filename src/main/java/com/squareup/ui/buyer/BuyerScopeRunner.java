/*
 * Runs the buyer-facing part of a sale for one buyer scope: it picks screens, reacts to workflow
 * results, and ends the sale by completing or dropping the payment. onEnterScope subscribes to
 * touches, history changes, finished traversals, auto-capture bus events, workflow results, locale
 * overrides and the receipt helper's events, and onExitScope tears most of this down. Navigation
 * goes through goTo and setHistory, which first call completeBuyerFlowForFastCheckout; that method
 * can end the sale instead of showing a receipt screen. A sale ends in completeBuyerFlow, which
 * leads to split tender, invoice success or a history reset, or in afterPaymentOrTenderDropped
 * after a cancel. Mutable state shared across these paths is currentHistory, receiptSelectionMade,
 * the stored SMS number and email, and the two sale flags.
 */
package com.squareup.ui.buyer;

import com.squareup.IsReaderSdkApp;
import com.squareup.api.ApiErrorResult;
import com.squareup.api.ApiTransactionController;
import com.squareup.api.ApiTransactionState;
import com.squareup.autocapture.AutoCaptureControl;
import com.squareup.autocapture.PerformAutoCapture;
import com.squareup.badbus.BadBus;
import com.squareup.buyer.language.BuyerLanguageSelectionBootstrapScreen;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.checkoutflow.PaymentProcessingEventSink;
import com.squareup.checkoutflow.core.tip.TipScreen;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination.EmailDestination;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination.SmsDestination;
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Histories;
import com.squareup.container.WorkflowTreeKey;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.dagger.SingleIn;
import com.squareup.invoicesappletapi.InvoicesAppletRunner;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.loyalty.LoyaltyEventPublisher;
import com.squareup.loyalty.MaybeLoyaltyEvent;
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent;
import com.squareup.notifications.AutoCaptureNotifier;
import com.squareup.pauses.PauseAndResumeRegistrar;
import com.squareup.pauses.PausesAndResumes;
import com.squareup.payment.AutoVoid;
import com.squareup.payment.BillPayment;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.RequiresAuthorization;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.InstrumentTender;
import com.squareup.payment.tender.MagStripeTender;
import com.squareup.payment.tender.SmartCardTender;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.permissions.PermissionGatekeeper.When;
import com.squareup.protos.client.bills.CancelBillRequest.CancelBillType;
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.receipt.ReceiptSender;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.PaperReceiptType;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsLauncher;
import com.squareup.settings.server.Features;
import com.squareup.statusbar.event.StatusBarEventManager;
import com.squareup.tenderpayment.ChangeHudToaster;
import com.squareup.text.Emails;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.SoftInputPresenter;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.ui.buyer.BuyerScopeInput.RunningStoreAndForwardQuickEnable;
import com.squareup.ui.buyer.auth.AuthSpinnerScreen;
import com.squareup.ui.buyer.auth.EmvApprovedScreen;
import com.squareup.ui.buyer.crm.EmailCollectionScreen;
import com.squareup.ui.buyer.emv.CardholderNameProcessor;
import com.squareup.ui.buyer.emv.contactless.PayContactlessScreen;
import com.squareup.ui.buyer.emv.retry.RetryEmvTenderScreen;
import com.squareup.ui.buyer.invoice.InvoicePaidScreen;
import com.squareup.ui.buyer.loyalty.LoyaltyScreen;
import com.squareup.ui.buyer.loyalty.LoyaltyAccountCreatedDialog;
import com.squareup.ui.buyer.loyalty.LoyaltyStatusSentDialog;
import com.squareup.ui.buyer.partialauth.PartialAuthWarningScreen;
import com.squareup.ui.buyer.receipt.ReceiptBootstrapScreen;
import com.squareup.ui.buyer.receipt.ReceiptResultHelper;
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager;
import com.squareup.ui.buyer.receiptlegacy.ReceiptEmailAndLoyaltyHelper;
import com.squareup.ui.buyer.receiptlegacy.ReceiptScreenLegacy;
import com.squareup.ui.buyer.signature.SignScreen;
import com.squareup.ui.buyer.ticketname.BuyerOrderTicketNameScreen;
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.AddCardClicked;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptExited;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptExited.ExitedAutomatically;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptExited.ExitedManually;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.ReceiptSelectionMade;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowReceiptResult.UpdateCustomerClicked;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowTipResult.ExitTip;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.BuyerWorkflowTipResult.TipEntered;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.EmoneyPaymentProcessingResult;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.SelectingLanguage;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult;
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult.Enable;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.ui.tender.TenderStarter;
import com.squareup.util.Strings;

import dagger.Lazy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

import static androidx.core.util.Preconditions.checkNotNull;
import static com.squareup.api.ApiErrorResult.BUYER_FLOW_CANCELED_CLIENT_INITIATED_APP_TERMINATION;
import static com.squareup.api.ApiErrorResult.BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT;
import static com.squareup.api.ApiErrorResult.BUYER_FLOW_CANCELED_HUMAN_INITIATED;
import static com.squareup.api.ApiErrorResult.BUYER_FLOW_CANCELED_READER_INITIATED;
import static com.squareup.api.ApiErrorResult.BUYER_FLOW_CANCELED_UNEXPECTED;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.FORMAL_PAPER;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.PAPER;
import static com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.UNSET;
import static com.squareup.container.Flows.goFromTo;
import static com.squareup.permissions.Permission.CARD_ON_FILE;
import static com.squareup.permissions.Permission.MANAGE_CUSTOMERS;
import static com.squareup.print.payload.PaymentReceiptPayloadFactory.getTenderForPrinting;
import static com.squareup.protos.client.bills.CancelBillRequest.CancelBillType.CANCEL_BILL_CLIENT_INITIATED_TIMEOUT;
import static com.squareup.protos.client.bills.CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED;
import static com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.PaperReceiptType.FORMAL;
import static com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.PaperReceiptType.NORMAL;
import static com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.noPaperReceipt;
import static com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.withPaperReceipt;
import static com.squareup.ui.main.PosContainers.nextScreen;
import static com.squareup.util.Preconditions.checkState;
import static hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable;
import static io.reactivex.BackpressureStrategy.LATEST;
import static shadow.com.squareup.workflow.SoftInputMode.RESIZE;
import static shadow.flow.Direction.BACKWARD;
import static shadow.flow.Direction.FORWARD;

// Owns the state and flow logic of the buyer flow.
@SingleIn(BuyerScope.class)
public class BuyerScopeRunner implements Scoped, PausesAndResumes {

    /**
     * RxJava 1 subscriptions made for the current sale. Cleared in onExitScope, completeBuyerFlow
     * and afterPaymentOrTenderDropped; clear() unsubscribes every member and leaves the container
     * reusable, so later add calls still work.
     */
    private final CompositeSubscription subs = new CompositeSubscription();
    /**
     * RxJava 2 counterpart of subs, cleared at the same three points. Subscriptions tied to the
     * scope through MortarScopes.disposeOnExit are not in here, so they survive those clears.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final Transaction transaction;
    private final BadBus badBus;
    private final CheckoutInformationEventLogger checkoutInformationEventLogger;
    private final ApiTransactionController apiTransactionController;
    private final ApiTransactionState apiTransactionState;
    private final SoftInputPresenter softInput;

    private final BuyerWorkflow buyerWorkflow;
    private final SeparatedPrintoutsLauncher separatedPrintoutsLauncher;
    private final BuyerFlowWorkflowRunner buyerFlowWorkflowRunner;
    /**
     * Lazy, so the helper is only built when a receipt result first calls get().
     */
    private final Lazy<ReceiptResultHelper> receiptHelper;
    private final BuyerFlowReceiptManager buyerFlowReceiptManager;

    /**
     * Key of the entered scope, set in onEnterScope; every screen built here is parented to it, so
     * it is null until the scope is entered.
     */
    private BuyerScope buyerPath;
    private final ReceiptEmailAndLoyaltyHelper emailAndLoyaltyScopeHelper;
    // The latest history whose top screen is in the buyer scope.
    private History currentHistory;

    // Whether the ticket name screen was shown during this sale. If so, cart renaming
    // is re-enabled when the payment is dropped or the scope is exited.
    private boolean displayedOrderTicketNameScreen;

    // Set once the receipt flow hands off to another screen, so that an automatic
    // exit from the receipt screen is ignored.
    private boolean ignoreReceiptAutomaticExit;

    private final AutoCaptureControl autoCaptureControl;
    private final AutoCaptureNotifier autoCaptureNotifier;
    private final AutoVoid autoVoid;
    private final BuyerFacingScreensState buyerFacingScreensState;
    private final PauseAndResumeRegistrar pauseAndResumeRegistrar;
    private final TouchEventMonitor touchEventMonitor;
    private final NfcProcessor nfcProcessor;
    private final PosContainer mainContainer;
    private final TenderStarter tenderStarter;
    private final ChangeHudToaster changeHudToaster;
    private final PermissionGatekeeper permissionGatekeeper;
    private final TenderInEdit tenderInEdit;
    private final PasscodeEmployeeManagement passcodeEmployeeManagement;
    private final ActiveCardReader activeCardReader;
    /**
     * Reset after each dropped payment or tender in afterPaymentOrTenderDropped.
     */
    private final CardholderNameProcessor.NameFetchInfo nameFetchInfo;
    private final Flow flow;
    /**
     * When true, auto capture still runs but skips the on-screen capture notice.
     */
    private final boolean isReaderSdk;
    private final InvoicesAppletRunner invoicesAppletRunner;
    private final Features features;
    private final StatusBarEventManager statusBarEventManager;
    private final TransactionMetrics transactionMetrics;
    private final DisplayNameProvider displayNameProvider;
    private final BuyerLocaleOverride buyerLocaleOverride;
    private final CustomerManagementSettings customerManagementSettings;
    private final PaymentProcessingEventSink paymentProcessingEventSink;
    private final PhoneNumberHelper phoneNumbers;

    /**
     * First valid SMS number and email picked as a digital receipt destination;
     * setDigitalDestination never overwrites a non-blank stored value.
     */
    private ReceiptSender receiptSender;
    private String validEmailAddress;
    private String validSmsNumber;

    /**
     * Dagger constructor; it only stores the collaborators and adapts the three loyalty streams.
     * Subscriptions start in onEnterScope.
     */
    @Inject public BuyerScopeRunner(
            AutoCaptureControl autoCaptureControl,
            AutoCaptureNotifier autoCaptureNotifier,
            AutoVoid autoVoid,
            Transaction transaction,
            BadBus badBus,
            PauseAndResumeRegistrar pauseAndResumeRegistrar,
            CheckoutInformationEventLogger checkoutInformationEventLogger,
            TouchEventMonitor touchEventMonitor,
            NfcProcessor nfcProcessor,
            BuyerWorkflow buyerWorkflow,
            PosContainer mainContainer,
            TenderStarter tenderStarter,
            ChangeHudToaster changeHudToaster,
            BuyerFacingScreensState buyerFacingScreensState,
            PermissionGatekeeper permissionGatekeeper,
            TenderInEdit tenderInEdit,
            ActiveCardReader activeCardReader,
            SoftInputPresenter softInput,
            CustomerManagementSettings customerManagementSettings,
            CardholderNameProcessor.NameFetchInfo nameFetchInfo,
            ApiTransactionController apiTransactionController,
            ApiTransactionState apiTransactionState,
            Flow flow,
            PasscodeEmployeeManagement passcodeEmployeeManagement,
            LoyaltyEventPublisher loyaltyEventPublisher,
            @IsReaderSdkApp boolean isReaderSdk,
            InvoicesAppletRunner invoicesAppletRunner,
            Features features,
            BuyerFlowReceiptManager buyerFlowReceiptManager,
            StatusBarEventManager statusBarEventManager,
            BuyerFlowWorkflowRunner buyerFlowWorkflowRunner,
            TransactionMetrics transactionMetrics,
            DisplayNameProvider displayNameProvider,
            BuyerLocaleOverride buyerLocaleOverride,
            ReceiptEmailAndLoyaltyHelper emailAndLoyaltyScopeHelper,
            PhoneNumberHelper phoneNumbers,
            SeparatedPrintoutsLauncher separatedPrintoutsLauncher,
            Lazy<ReceiptResultHelper> receiptHelper,
            ReceiptSender receiptSender,
            PaymentProcessingEventSink paymentProcessingEventSink) {
        this.autoCaptureControl = autoCaptureControl;
        this.autoCaptureNotifier = autoCaptureNotifier;
        this.autoVoid = autoVoid;
        this.transaction = transaction;
        this.badBus = badBus;
        this.pauseAndResumeRegistrar = pauseAndResumeRegistrar;
        this.checkoutInformationEventLogger = checkoutInformationEventLogger;
        this.touchEventMonitor = touchEventMonitor;
        this.nfcProcessor = nfcProcessor;
        this.buyerWorkflow = buyerWorkflow;
        this.mainContainer = mainContainer;
        this.tenderStarter = tenderStarter;
        this.changeHudToaster = changeHudToaster;
        this.buyerFacingScreensState = buyerFacingScreensState;
        this.permissionGatekeeper = permissionGatekeeper;
        this.tenderInEdit = tenderInEdit;
        this.activeCardReader = activeCardReader;
        this.softInput = softInput;
        this.customerManagementSettings = customerManagementSettings;
        this.nameFetchInfo = nameFetchInfo;
        this.apiTransactionController = apiTransactionController;
        this.apiTransactionState = apiTransactionState;
        this.flow = flow;
        this.passcodeEmployeeManagement = passcodeEmployeeManagement;
        // Converts the publisher's RxJava 2 stream to RxJava 1 for callers here; with LATEST, a
        // slow subscriber gets only the most recent value, not a backlog.
        this.loyaltyEvent = toV1Observable(loyaltyEventPublisher.getLoyaltyEvent(), LATEST);
        this.maybeLoyaltyEvent =
                toV1Observable(loyaltyEventPublisher.getMaybeLoyaltyEvent(), LATEST);
        this.missedLoyaltyReason =
                toV1Observable(loyaltyEventPublisher.getMissedLoyaltyReason(), LATEST);

        this.isReaderSdk = isReaderSdk;
        this.invoicesAppletRunner = invoicesAppletRunner;
        this.features = features;
        this.buyerFlowReceiptManager = buyerFlowReceiptManager;
        this.statusBarEventManager = statusBarEventManager;
        this.buyerFlowWorkflowRunner = buyerFlowWorkflowRunner;
        this.transactionMetrics = transactionMetrics;
        this.displayNameProvider = displayNameProvider;
        this.buyerLocaleOverride = buyerLocaleOverride;
        this.emailAndLoyaltyScopeHelper = emailAndLoyaltyScopeHelper;
        this.phoneNumbers = phoneNumbers;
        this.separatedPrintoutsLauncher = separatedPrintoutsLauncher;
        this.receiptHelper = receiptHelper;
        this.receiptSender = receiptSender;
        this.paymentProcessingEventSink = paymentProcessingEventSink;
    }

    @Override public void onEnterScope(MortarScope scope) {
        // Casts the scope's key, which throws ClassCastException if the scope does not belong to a
        // BuyerScope.
        buyerPath = (BuyerScope) ContainerTreeKey.get(scope);

        // Keeps the employee passcode timer off until this scope completes, so it cannot lock the
        // register while the buyer is using it.
        passcodeEmployeeManagement.disableTimer(MortarScopes.completeOnExit(scope));

        // ignoreElements means only completion of enterFullscreenModeUntil matters. Fullscreen
        // ends when onExitScope or startSeparatedPrintoutsWorkflow completes that subject.
        statusBarEventManager.enterFullscreenMode(enterFullscreenModeUntil.ignoreElements());

        // Prepare the change HUD for the last added tender, if there is one.
        if (transaction.hasBillPayment()
                && transaction.asBillPayment().hasLastAddedTender()) {
            changeHudToaster.prepare(transaction.asBillPayment());
        }
        // Starts checkout event logging; showScreen and tap calls below log against this checkout.
        checkoutInformationEventLogger.startCheckoutIfHasNot();

        // Every buyer touch restarts the auto-capture quick timer, which postpones auto capture
        // while someone is using the screen, and logs a tap.
        subs.add(touchEventMonitor.observeTouchEvents()
                .subscribe(event -> {
                    restartQuickTimer();
                    checkoutInformationEventLogger.tap();
                }));

        // Only histories whose top screen is inside BuyerScope are seen here. Histories for
        // screens outside the buyer scope leave currentHistory at its last buyer value.
        disposables.add(
                mainContainer.nextHistory()
                        .filter(h -> ((ContainerTreeKey) h.top()).isInScopeOf(BuyerScope.class))
                        .subscribe(h -> {
                    currentHistory = h;
                    ContainerTreeKey topScreen = h.top();
                    // Auto capture is disarmed on every new history and armed again only when that
                    // traversal finishes, so a capture never rebuilds currentHistory while a
                    // screen change is still in flight.
                    disableAutoCapture();
                    checkoutInformationEventLogger.showScreen();
                    boolean isTipScreen = TipScreen.isTipScreen(topScreen);
                    if (topScreen.getClass().isAnnotationPresent(RequiresBuyerInteraction.class)
                            || isTipScreen) {
                        // This flag feeds completeBuyerFlowForFastCheckout, where the receipt
                        // manager decides whether the receipt may be skipped.
                        buyerFacingScreensState.buyerFacingScreenShown();
                    }
                    // Workflow screens are let through without a payment only while the buyer
                    // workflow runner is actually running.
                    boolean isInWorkflow = (buyerFlowWorkflowRunner.isWorkflowRunning() &&
                            topScreen instanceof WorkflowTreeKey);
                    // Invariant for every buyer screen: it must be in scope of PaymentExempt or be
                    // a running workflow screen, or else a payment must exist; otherwise the app
                    // fails fast with IllegalStateException naming the screen.
                    if (!topScreen.isInScopeOf(PaymentExempt.class)
                            && !isInWorkflow
                            && transaction.getPayment() == null) {
                        throw new IllegalStateException(String.format(
                                "Screen %s requires a payment (does not implement PaymentExempt).",
                                topScreen));
                    }
                    // Sticky OR: one sighting of the ticket name screen keeps this true for the
                    // rest of the scope, since no shown code sets it back to false.
                    displayedOrderTicketNameScreen |=
                            topScreen instanceof BuyerOrderTicketNameScreen;
                    softInput.prepKeyboardForScreen(topScreen, RESIZE);
                }));
        // Runs once a traversal to a buyer screen has finished; enableAutoCapture does nothing if
        // capture is already armed.
        disposables.add(
                mainContainer.topOfTraversalCompleting()
                        .filter(top -> top.isInScopeOf(BuyerScope.class))
                        .subscribe(h -> enableAutoCapture()));

        // Tied to the scope rather than to subs or disposables, so bus capture events keep
        // reaching autoCaptureSubject after the sale's own subscriptions are cleared.
        MortarScopes.disposeOnExit(scope,
                badBus.events(PerformAutoCapture.class)
                        .subscribe(e -> onAutoCapture(e)));

        // Registers onResume and onPause for this scope.
        pauseAndResumeRegistrar.register(scope, this);
        // Paired with stopMonitoringSoon in onExitScope, which is skipped during split tender.
        nfcProcessor.continueMonitoring();
        // Scope-bound like the bus subscription, so workflow results such as
        // SeparatedPrintoutsFinished still arrive after completeBuyerFlow or a drop has cleared
        // subs and disposables.
        MortarScopes.disposeOnExit(scope, buyerFlowWorkflowRunner.onResult()
                .subscribe(result -> {
                    handleWorkflowResult(result);
                }));

        // A buyer locale choice goes to the tender being edited, or else to the bill payment's
        // last added tender. If neither exists, the choice is not stored on any tender.
        disposables.add(buyerLocaleOverride.localeOverrideFactory()
                .subscribe(localeOverrideFactory -> {
                    if (tenderInEdit.isEditingTender()) {
                        tenderInEdit.requireBaseTender().setBuyerSelectedLocale(localeOverrideFactory.getLocale());
                    } else if (transaction.hasBillPayment() && transaction.requireBillPayment().hasLastAddedTender()) {
                        transaction.requireBillPayment().requireLastAddedTender().setBuyerSelectedLanguage(localeOverrideFactory.getLocale());
                    }
                }));

        // Loyalty navigation checks in goToLoyaltyScreen that the event's tender matches the last
        // payment's receipt.
        subs.add(emailAndLoyaltyScopeHelper.onGoToLoyaltyScreen()
                .subscribe(event -> {
                    goToLoyaltyScreen(transaction.requireReceiptForLastPayment(), event);
                }));
        subs.add(emailAndLoyaltyScopeHelper.onGoToEmailCollectionScreen()
                .subscribe(it -> {
                    goToEmailCollectionScreen();
                }));
        subs.add(emailAndLoyaltyScopeHelper.onStartSeparatedPrintoutsWorkflow()
                .subscribe(input -> startSeparatedPrintoutsWorkflow(input)));
        // Mirrors the helper's finishing state into ignoreReceiptAutomaticExit, so an automatic
        // receipt exit is dropped while the helper is winding up.
        subs.add(emailAndLoyaltyScopeHelper.onIsFinishing().subscribe(isFinishing -> ignoreReceiptAutomaticExit = isFinishing));
    }

    /**
     * Dispatches one workflow result by its type. Each branch hands off to a focused handler, and
     * an unknown result type throws UnsupportedOperationException instead of being ignored.
     */
    private void handleWorkflowResult(BuyerWorkflowResult result) {

        if (result instanceof SelectingLanguage) {
            showSelectBuyerLanguageScreen();
        } else if (result instanceof StoreAndForwardQuickEnableResult) {
            // Enable is one kind of StoreAndForwardQuickEnableResult. Any other kind counts as
            // declining store-and-forward.
            finishStoreAndForwardQuickEnableScreen(result instanceof Enable);
        } else if (result instanceof BuyerWorkflowResult.BuyerWorkflowTipResult) {
            handleTipResult(result);
        } else if (result instanceof BuyerWorkflowResult.EmoneyPaymentProcessingResult) {
            handleEmoneyPaymentProcessingResult(result);
        } else if (result instanceof BuyerWorkflowReceiptResult) {
            handleReceiptResult(result);
        } else if (result instanceof BuyerWorkflowResult.SeparatedPrintoutsFinished) {
            handleSeparatedPrintoutsFinished();
        } else {
            throw new UnsupportedOperationException("This workflow result " + result +
                    " is not supported");
        }
    }

    /**
     * A finished tip continues payment for whichever tender is in edit. Leaving the tip screen
     * goes to the same cancel confirmation as exit(), which passes false for fromTip.
     */
    private void handleTipResult(BuyerWorkflowResult result) {
        if (result instanceof TipEntered) {
            standAloneTipSelected();
        } else if (result instanceof ExitTip) {
            confirmCancelPayment(false);
        } else {
            throw new UnsupportedOperationException("This tip result is not supported " + result);
        }
    }

    private void handleEmoneyPaymentProcessingResult(BuyerWorkflowResult result) {
        if (result instanceof EmoneyPaymentProcessingResult.EmoneySuccess) {
            // A successful e-money payment captures and asks for the receipt screen through goTo,
            // so fast checkout may end the sale at once.
            goTo(buyerWorkflow.doCaptureAndGetReceiptScreen(buyerPath, true));
        } else if (result instanceof EmoneyPaymentProcessingResult.EmoneyAbort) {
            // An aborted e-money payment is dropped as a human-initiated cancel. The same reason
            // then picks where afterPaymentOrTenderDropped goes next.
            transaction.dropPaymentOrTender(false, CANCEL_BILL_HUMAN_INITIATED);
            afterPaymentOrTenderDropped(CANCEL_BILL_HUMAN_INITIATED);
        } else {
            throw new UnsupportedOperationException("This emoney payment result is not supported " + result);
        }
    }

    /**
     * Routes receipt workflow results. The receipt for the last payment is read first; the CRM and
     * add-card branches pass it on.
     */
    private void handleReceiptResult(BuyerWorkflowResult result) {
        PaymentReceipt paymentReceipt = transaction.requireReceiptForLastPayment();
        if (result instanceof ReceiptExited) {
            ReceiptExited receiptExitResult = (ReceiptExited) result;
            // Manual exits are always honoured. Automatic exits are honoured only until
            // ignoreReceiptAutomaticExit is set, for example after a selection hands off to
            // loyalty, email collection or printouts, so a receipt timeout cannot end the sale
            // under those screens.
            if (receiptExitResult instanceof ExitedManually || (
                    receiptExitResult instanceof ExitedAutomatically
                            && !ignoreReceiptAutomaticExit)) {
                onReceiptExited(
                        receiptExitResult.getUniqueKey(),
                        receiptExitResult.getMaybeMissedOpportunity());
            }
        } else if (result instanceof ReceiptSelectionMade) {
            ReceiptSelectionMade receiptSelectionResult = (ReceiptSelectionMade) result;
            onReceiptSelectionMade(
                    receiptSelectionResult.getReceiptSelection(),
                    receiptSelectionResult.getUniqueKey());
        } else if (result instanceof UpdateCustomerClicked) {
            goToFirstCrmScreen(paymentReceipt);
            // Moves the logged checkout end time forward, since the customer screen extends the
            // sale.
            checkoutInformationEventLogger.updateTentativeEndTime();
        } else if (result instanceof AddCardClicked) {
            goToFirstAddCardScreen(paymentReceipt);
        } else {
            throw new UnsupportedOperationException("This receipt result is not supported " + result);
        }
    }

    /**
     * Handles a receipt choice. It arms the helper for the next screen and records the selection
     * type, ends the transaction metrics, and stores any valid digital destination. Then it lets
     * the helper route to loyalty or email collection and may start separated printouts.
     */
    private void onReceiptSelectionMade(ReceiptSelection receiptSelection, String uniqueKey) {
        emailAndLoyaltyScopeHelper.init(nextScreen(mainContainer), uniqueKey);
        // The first of the three handoff events to fire sets the ignore flag and terminates the
        // helper. The subscription sits in subs, so it is cleared with the sale.
        subs.add(Observable.merge(
                emailAndLoyaltyScopeHelper.onGoToLoyaltyScreen().map(it -> Unit.INSTANCE),
                emailAndLoyaltyScopeHelper.onStartSeparatedPrintoutsWorkflow().map(it -> Unit.INSTANCE),
                emailAndLoyaltyScopeHelper.onShouldGoToEmailCollectionScreen().map(it -> Unit.INSTANCE))
                .subscribe(it -> {
                    ignoreReceiptAutomaticExit = true;
                    emailAndLoyaltyScopeHelper.terminate();
                }));
        ReceiptSelectionType receiptSelectionType = receiptSelection.getReceiptSelectionType();
        // Stored before the later calls, so getReceiptSelectionMade and isReceiptSelectionMade
        // already report this choice while they run.
        setReceiptSelectionMade(receiptSelectionType);
        receiptHelper.get().endTransaction(isPaymentComplete(), uniqueKey);
        emailAndLoyaltyScopeHelper.receiptOptionSelected();
        // Only digital receipts carry a destination. For paper or other choices null is passed on,
        // and setDigitalDestination ignores null.
        DigitalDestination digitalDestination = null;
        if (receiptSelection instanceof DigitalReceipt) {
            digitalDestination = ((DigitalReceipt) receiptSelection).getDigitalDestination();
        }
        setDigitalDestination(digitalDestination);
        // Only an email destination counts as having an email. An SMS receipt passes false.
        maybeGoToLoyaltyOrEmailCollectionScreen(digitalDestination instanceof EmailDestination);
        // Printouts start here only when the manager says this selection type launches them.
        // onReceiptExited makes the same check on exit.
        if (buyerFlowReceiptManager.willSeparatedPrintoutsLaunchForReceiptSelection(receiptSelectionType)) {
            emailAndLoyaltyScopeHelper.maybeStartSeparatedPrintouts(receiptSelectionType);
        }
    }

    /**
     * Keeps the first valid destination of each kind. Example: after an SMS receipt stores a valid
     * number, a later SMS choice leaves it unchanged, while a first email choice can still store
     * an address. An invalid number or address stores nothing.
     */
    private void setDigitalDestination(DigitalDestination destination) {
        if (destination != null) {
            String destinationValue = destination.getDestinationValue();

            if (!hasValidSmsNumber()
                    && destination instanceof SmsDestination
                    && phoneNumbers.isValid(destinationValue)) {
                setValidSmsNumber(destinationValue);
            }

            if (!hasValidEmailAddress()
                    && destination instanceof EmailDestination
                    && Emails.isValid(destinationValue)) {
                setValidEmailAddress(destinationValue);
            }
        }
    }

    /**
     * Gives the helper this selection's email state, then asks it to go on to loyalty or email
     * collection.
     */
    private void maybeGoToLoyaltyOrEmailCollectionScreen(boolean hasEmail) {
        emailAndLoyaltyScopeHelper.setHasEmailAddress(hasEmail);
        emailAndLoyaltyScopeHelper.goToLoyaltyOrEmailCollection();
    }

    /**
     * Leaves the receipt screen. If separated printouts will launch for the stored selection, it
     * starts them and defers the ending; completeBuyerFlow then runs from
     * handleSeparatedPrintoutsFinished. Otherwise it may queue a missed-opportunity check, ends
     * the transaction, finishes the receipt and completes the buyer flow.
     */
    private void onReceiptExited(String uniqueKey, boolean shouldCheckForMissedOpportunity) {
        PaymentReceipt paymentReceipt = transaction.requireReceiptForLastPayment();
        ReceiptResultHelper helper = receiptHelper.get();

        ReceiptSelectionType selectedReceiptType = getReceiptSelectionMade();
        if (buyerFlowReceiptManager
                .willSeparatedPrintoutsLaunchForReceiptSelection(selectedReceiptType)) {
            startSeparatedPrintoutsWorkflow(
                    buyerFlowReceiptManager.getSeparatedPrintoutsStartArgsForReceiptSelection(
                            selectedReceiptType, uniqueKey));
        } else {
            if (shouldCheckForMissedOpportunity) {
                helper.checkAndEnqueueMissedOpportunity();
            }
            helper.endTransaction(isPaymentComplete(), uniqueKey);
            helper.finish(paymentReceipt);

            completeBuyerFlow(paymentReceipt.getPayment());
        }
    }

    /**
     * Printouts were the last step, so this completes the flow with the last receipt's payment.
     */
    private void handleSeparatedPrintoutsFinished() {
        PaymentReceipt paymentReceipt = transaction.requireReceiptForLastPayment();
        completeBuyerFlow(paymentReceipt.getPayment());
    }

    @Override public void onResume() {
        // Resuming restarts the auto-capture quick timer, the same as a buyer touch.
        restartQuickTimer();
    }

    @Override public void onPause() {
    }

    /**
     * Scope teardown. It clears the sale's subscriptions, disarms auto capture, ends fullscreen
     * and terminates the helper. Subscriptions tied to the scope are disposed by Mortar.
     */
    @Override public void onExitScope() {
        // During split tender the NFC monitor is left running for the next tender.
        if (! transaction.hasSplitTenderBillPayment()) {
            nfcProcessor.stopMonitoringSoon();
        }
        subs.clear();
        disposables.clear();
        // Cart renaming is turned back on only if the ticket name screen was shown in this scope.
        if (displayedOrderTicketNameScreen) {
            // Reenable tapping to rename the cart.
            transaction.setCanRenameCart(true);
        }
        // Needed here because autoCaptureSubscription is held outside subs and disposables, so the
        // clears above do not stop it.
        disableAutoCapture();

        // A PublishSubject ignores a second onComplete, so this is harmless if
        // startSeparatedPrintoutsWorkflow already completed it.
        enterFullscreenModeUntil.onComplete();
        emailAndLoyaltyScopeHelper.terminate();
    }

    //=================[ Auto Capture ]====================

    private Subscription autoCaptureSubscription;

    /**
     * BehaviorSubject replays the latest capture event to each new subscriber. An event that came
     * in while auto capture was disarmed is therefore delivered as soon as enableAutoCapture
     * subscribes.
     */
    private final BehaviorSubject<PerformAutoCapture> autoCaptureSubject =
            BehaviorSubject.create();
    /**
     * Built once per runner, so every subscription shares one lastEvent, and the test compares
     * references, not equals. Example: event A arrives while armed and passes, setting lastEvent
     * to A. After a disarm and re-arm, the subject replays A, the test sees the same A, and A is
     * not acted on twice.
     */
    private final Observable<PerformAutoCapture> performAutoCapture =
            autoCaptureSubject.filter(new Func1<PerformAutoCapture, Boolean>() {
                private PerformAutoCapture lastEvent;

                // Remembers the last event observed and only lets an event through
                // when it differs from that one.
                @Override
                public Boolean call(PerformAutoCapture e) {
                    if (lastEvent != e) {
                        lastEvent = e;
                        return true;
                    } else {
                        return false;
                    }
                }
            });

    /**
     * Called for every PerformAutoCapture on the bus, armed or not. While disarmed, the event
     * waits in the subject.
     */
    void onAutoCapture(PerformAutoCapture event) {
        autoCaptureSubject.onNext(event);
    }

    /**
     * Arms auto capture once; a second call while armed does nothing. When a capture event comes
     * through, any permission prompt is dismissed. If the authorization allows auto capture, a
     * capture-and-receipt screen is pushed onto currentHistory; otherwise a timeout void is
     * reported and the payment is dropped.
     */
    private void enableAutoCapture() {
        if (autoCaptureSubscription != null) return;
        autoCaptureSubscription = performAutoCapture.subscribe(new Action1<PerformAutoCapture>() {
            @Override public void call(PerformAutoCapture perform) {
                permissionGatekeeper.dismiss(false, true);
                RequiresAuthorization authorization = transaction.requireAuthPayment();
                if (authorization.canAutoCapture()) {
                    if (!isReaderSdk) {
                        autoCaptureNotifier.show(authorization.getTotal());
                    }
                    History.Builder newHistory = currentHistory.buildUpon();
                    // A pending cancel confirmation is popped first, so it is not left under the
                    // receipt screen.
                    if (newHistory.peek() instanceof CancelNonEmvPaymentScreen) newHistory.pop();
                    newHistory.push(buyerWorkflow.doCaptureAndGetReceiptScreen(buyerPath, false));
                    // Goes through setHistory, so fast checkout can end the sale here instead of
                    // showing the receipt.
                    setHistory(newHistory.build(), FORWARD);
                } else {
                    // A timed-out authorization that cannot be captured is voided, and the drop
                    // uses the timeout reason, which mapReason turns into the API timeout error.
                    autoVoid.reportVoidOnTimeout(authorization.getTotal());
                    dropPayment(CANCEL_BILL_CLIENT_INITIATED_TIMEOUT);
                }
            }
        });
    }

    /**
     * Safe to call when disarmed. Nulling the field lets enableAutoCapture subscribe again.
     */
    private void disableAutoCapture() {
        if (autoCaptureSubscription == null) return;
        autoCaptureSubscription.unsubscribe();
        autoCaptureSubscription = null;
    }

    //=================[ Utilities to read model state ]====================

    public boolean shouldShowDisplayNamePerScreen() {
        return displayNameProvider.getShouldShowDisplayName();
    }

    public String getDisplayNameText() {
        return displayNameProvider.getDisplayNameText();
    }

    /**
     * UNSET until a receipt choice is recorded. Nothing in this runner sets it back to UNSET.
     */
    private ReceiptSelectionType receiptSelectionMade = UNSET;

    public ReceiptSelectionType getReceiptSelectionMade() {
        // checkNotNull throws if setReceiptSelectionMade was called with null.
        return checkNotNull(receiptSelectionMade);
    }

    public boolean isReceiptSelectionMade() {
        return getReceiptSelectionMade() != UNSET;
    }

    public void setReceiptSelectionMade(
            ReceiptSelectionType receiptSelectionMade) {
        this.receiptSelectionMade = receiptSelectionMade;
    }

    // True when the transaction no longer has a payment in progress.
    public boolean isPaymentComplete() {
        return !transaction.hasPayment();
    }

    // =================[ Methods that trigger flow changes] ====================
    public void startSeparatedPrintoutsOrCompleteBuyerFlow() {
        // Ends the receipt step without a receipt exit result. A paper or formal paper choice
        // launches printouts with that receipt if the manager allows it. Otherwise printouts may
        // still launch without a paper receipt, or the flow completes directly.
        Payment payment = transaction.requireReceiptForLastPayment().getPayment();
        String orderDisplayName = transaction.requireReceiptForLastPayment().getOrderDisplayName();
        String uniqueKey = transaction.getUniqueKey();

        ReceiptSelectionType selectedReceiptType = getReceiptSelectionMade();
        boolean isPaperReceiptTypeSelected =
                selectedReceiptType == PAPER || selectedReceiptType == FORMAL_PAPER;

        //Pre-selection for paper receipt
        if (isPaperReceiptTypeSelected
                && buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithPaperReceipt()) {
            // PAPER prints a NORMAL receipt and FORMAL_PAPER prints a FORMAL one; the check above
            // rules out every other type here.
            PaperReceiptType paperReceiptType = selectedReceiptType == PAPER ? NORMAL : FORMAL;
            startSeparatedPrintoutsWorkflow(withPaperReceipt(
                    orderDisplayName, uniqueKey, paperReceiptType));
        } else if (buyerFlowReceiptManager.willSeparatedPrintoutsLaunchWithNoPaperReceipt()) {
            startSeparatedPrintoutsWorkflow(noPaperReceipt(orderDisplayName, uniqueKey));
        } else {
            // Transaction metrics end here only when no payment remains in the transaction. For an
            // unfinished split tender they are left open.
            if (isPaymentComplete()) {
                transactionMetrics.endTransaction(uniqueKey);
            }
            completeBuyerFlow(payment);
        }
    }

    public void goToFirstScreenAfterTicketName() {
        goTo(buyerWorkflow.getFirstScreenAfterTicketName(buyerPath));
    }

    /**
     * The CRM screen opens only once MANAGE_CUSTOMERS access is granted. Without access, nothing
     * in this method changes the screen.
     */
    public void goToFirstCrmScreen(final PaymentReceipt receipt) {
        permissionGatekeeper.runWhenAccessGranted(MANAGE_CUSTOMERS, new When() {
            @Override public void success() {
                goTo(CrmScope.firstPostTransactionCrmScreen(buyerPath, receipt));
            }
        });
    }

    /**
     * Needs CARD_ON_FILE access. The bill payment argument is null when the receipt's payment is
     * not a BillPayment.
     */
    public void goToFirstAddCardScreen(final PaymentReceipt receipt) {
        permissionGatekeeper.runWhenAccessGranted(CARD_ON_FILE, new When() {
            @Override public void success() {
                final Payment payment = receipt.getPayment();
                final BillPayment billPayment =
                        (payment instanceof BillPayment) ? (BillPayment) payment : null;

                goTo(CrmScope.firstPostTransactionAddCardScreen(buyerPath, payment, billPayment));
            }
        });
    }

    /**
     * Returns whether it moved on. From EmvApprovedScreen it goes to the post-approval screen.
     * From AuthSpinnerScreen it returns false, without moving, if the next post-auth screen would
     * be another spinner; otherwise it pops the last spinner and pushes the next screen so Back
     * cannot return to it. Any other top screen is an AssertionError.
     */
    public boolean goToFirstScreenAfterAuthSpinner() {
        ContainerTreeKey nextScreen;

        if (currentHistory.top() instanceof EmvApprovedScreen) {
            goTo(buyerWorkflow.getFirstScreenAfterAuthApproved(buyerPath));
            return true;
        } else if (currentHistory.top() instanceof AuthSpinnerScreen) {
            nextScreen = buyerWorkflow.getFirstPostAuthMagStripeScreen(buyerPath);

            if (nextScreen instanceof AuthSpinnerScreen) {
                return false;
            }

            History.Builder newHistory = popLastScreen(AuthSpinnerScreen.class);
            newHistory.push(nextScreen);
            setHistory(newHistory.build(), FORWARD);
            return true;
        } else {
            throw new AssertionError(String.format(
                    "Unexpected screen. Found %s but needed EmvApprovedScreen or AuthSpinnerScreen",
                    currentHistory.top().getClass().getName()));
        }
    }

    public void showReceiptScreen() {
        // Goes through goTo, so the receipt may be skipped by fast checkout.
        goTo(buyerWorkflow.doCaptureAndGetReceiptScreen(buyerPath, true));
    }

    public void showSelectBuyerLanguageScreen() {
        // Calls flow.set directly, so completeBuyerFlowForFastCheckout is not consulted.
        flow.set(BuyerLanguageSelectionBootstrapScreen.INSTANCE);
    }

    /**
     * Complete the buyer interaction flow for the current sale.
     * <p/>
     * N.B. If the payment is not complete and the transaction has a split
     * tender bill payment, this goes to split tender instead.
     */
    public void completeBuyerFlow(Payment payment) {
        // Queues attaching the customer to the payment when the add-customer-to-sale setting is
        // on.
        if (customerManagementSettings.isAddCustomerToSaleEnabled()) {
            payment.enqueueAttachContactTask();
        }

        // Drops the sale's own subscriptions, including the helper ones, before handing off.
        // Scope-bound subscriptions remain.
        subs.clear();
        disposables.clear();
        // An unfinished payment with a split tender bill goes back to split tender, and only this
        // branch skips paymentCompleted. Otherwise invoice payments report to the invoices runner,
        // and all others finish through normalBuyerFlowCompleted.
        if (!payment.isComplete() && transaction.hasSplitTenderBillPayment()) {
            tenderStarter.goToSplitTender();
        } else if (payment.getOrder().hasInvoice()) {
            paymentProcessingEventSink.paymentCompleted();
            invoicesAppletRunner.invoicePaymentSucceeded();
        } else {
            paymentProcessingEventSink.paymentCompleted();
            normalBuyerFlowCompleted();
        }
    }

    public void confirmCancelPayment(boolean fromTip) {
        // With a payment the buyer is asked to confirm, and goTo may still skip a receipt; without
        // one the drop handling runs at once as a human cancel.
        if (transaction.hasPayment()) {
            goTo(new CancelNonEmvPaymentScreen(buyerPath, fromTip));
        } else {
            afterPaymentOrTenderDropped(CANCEL_BILL_HUMAN_INITIATED);
        }
    }

    /**
     * Cancels a pending, as-yet uncaptured payment.
     */
    public void dropPayment(CancelBillType reason) {
        transaction.dropPayment(reason);
        afterPaymentOrTenderDropped(reason);
    }

    /**
     * Drops the payment, then releases the active reader. If no reader id is active, there is
     * nothing to unset.
     */
    public void dropPaymentAndUnsetCardReader(CancelBillType reason) {
        dropPayment(reason);
        CardReaderId id = activeCardReader.getActiveCardReaderId();
        if (id != null) {
            activeCardReader.unsetActiveCardReader(id);
        }
    }

    /**
     * Turns a bill cancel reason into the error given to the API controller. Example:
     * CANCEL_BILL_CLIENT_INITIATED_TIMEOUT becomes BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT,
     * and any reason not listed becomes BUYER_FLOW_CANCELED_UNEXPECTED. Switching on a null enum
     * throws NullPointerException.
     */
    private ApiErrorResult mapReason(CancelBillType cancelBillReason) {
        switch (cancelBillReason) {
            case CANCEL_BILL_HUMAN_INITIATED:
                return BUYER_FLOW_CANCELED_HUMAN_INITIATED;
            case CANCEL_BILL_CLIENT_INITIATED_TIMEOUT:
                return BUYER_FLOW_CANCELED_CLIENT_INITIATED_TIMEOUT;
            case CANCEL_BILL_CLIENT_INITIATED_APP_TERMINATION:
                return BUYER_FLOW_CANCELED_CLIENT_INITIATED_APP_TERMINATION;
            case CANCEL_BILL_READER_INITIATED:
                return BUYER_FLOW_CANCELED_READER_INITIATED;
            default:
                return BUYER_FLOW_CANCELED_UNEXPECTED;
        }
    }

    /**
     * Drops the payment or tender in progress as a human initiated cancel.
     */
    public void dropPaymentOrTender(boolean disableResetCardReaderOnDrop) {
        transaction.dropPaymentOrTender(disableResetCardReaderOnDrop, CANCEL_BILL_HUMAN_INITIATED);
        afterPaymentOrTenderDropped(CANCEL_BILL_HUMAN_INITIATED);
    }

    public void goToStoreAndForward() {
        // The workflow's outcome returns through handleWorkflowResult to
        // finishStoreAndForwardQuickEnableScreen.
        buyerFlowWorkflowRunner.start(RunningStoreAndForwardQuickEnable.INSTANCE);
    }

    /**
     * With an EMV tender the payment is dropped and the reader unset, whatever the choice.
     * Otherwise workflow and EMV retry screens are popped from the top. Enabling pushes the auth
     * spinner moving forward; declining goes back to the screen left underneath.
     */
    private void finishStoreAndForwardQuickEnableScreen(boolean enableStoreAndForward) {
        if (hasEmvPayment()) {
            dropPaymentAndUnsetCardReader(CANCEL_BILL_HUMAN_INITIATED);
        } else {
            History.Builder newHistory = Histories
                    .popWhile(currentHistory.buildUpon(), WorkflowTreeKey.class,
                            RetryEmvTenderScreen.class);
            Direction direction = BACKWARD;
            if (enableStoreAndForward) {
                // Go on to the auth spinner.
                newHistory.push(getAuthSpinnerScreen());
                direction = FORWARD;
            }
            setHistory(newHistory.build(), direction);
        }
    }

    /**
     * True only when a bill payment's last added tender is a smart card tender.
     */
    private boolean hasEmvPayment() {
        return transaction.hasBillPayment()
                && transaction.requireBillPayment().hasLastAddedTender()
                && transaction.requireBillPayment().requireLastAddedTender()
                instanceof SmartCardTender;
    }

    public void finishPartialAuthWarningScreen() {
        // Moves from the partial-auth warning to whatever screen the workflow picks next.
        goFromTo(flow, PartialAuthWarningScreen.class,
                buyerWorkflow.getPostPartialAuthWarningScreen(buyerPath));
    }

    /**
     * Continues after a tip chosen before authorization, branching on the tender in edit. Each
     * branch calls flow.set directly, so no fast-checkout skip happens here.
     */
    private void standAloneTipSelected() {
        if (tenderInEdit.isMagStripeTender()) {
            // A swiped or instrument tender is promoted into the bill first. The auth spinner is
            // shown only if the bill says that tender still needs an authorization call.
            MagStripeTender tender = transaction.requireBillPayment().promoteMagStripeCardTender();
            ContainerTreeKey nextScreen =
                    transaction.requireBillPayment().shouldCallAuthOnTender(tender)
                            ? getAuthSpinnerScreen()
                            : buyerWorkflow.getFirstPostAuthScreen(buyerPath);
            flow.set(nextScreen);
        } else if (tenderInEdit.isSmartCardTender()) {
            // Contactless cards go to the tap screen; contactlessPaymentStartedAfterPreAuthTip
            // later moves on to EMV authorization.
            if (tenderInEdit.requireSmartCardTender().isContactless()) {
                flow.set(new PayContactlessScreen(buyerPath));
            } else {
                flow.set(buyerWorkflow.getFirstScreenToStartEmvAuth(buyerPath));
            }
        } else if (tenderInEdit.isInstrumentTender()) {
            InstrumentTender instrumentTender =
                    transaction.requireBillPayment().promoteInstrumentTender();
            ContainerTreeKey nextScreen =
                    transaction.requireBillPayment().shouldCallAuthOnTender(instrumentTender)
                            ? getAuthSpinnerScreen()
                            : buyerWorkflow.getFirstPostAuthScreen(buyerPath);
            flow.set(nextScreen);
        } else {
            // No tender in edit means a tip on an already authorized payment; the state check
            // fails if a tender is being edited.
            checkState(!tenderInEdit.isEditingTender(),
                    "Expected a pre-auth tip screen, where no tender should be in edit.");
            // Next comes a signature if the payment asks for one, otherwise capture and the
            // receipt.
            if (transaction.requireSignedPayment().askForSignature()) {
                flow.set(SignScreen.getSignScreen(buyerPath, features));
            } else {
                flow.set(buyerWorkflow.doCaptureAndGetReceiptScreen(buyerPath, true));
            }
        }
    }

    public void contactlessPaymentStartedAfterPreAuthTip() {
        // Moves from the tap screen to the first EMV authorization screen once the contactless
        // payment has started.
        goFromTo(flow, PayContactlessScreen.class,
                buyerWorkflow.getFirstScreenToStartEmvAuth(buyerPath));
    }

    public void finishCouponScreen() {
        goTo(buyerWorkflow.doFinishCouponScreen(buyerPath));
    }

    public void claimCoupon(Coupon coupon) {
        goTo(buyerWorkflow.doClaimCoupon(buyerPath, coupon, false));
    }

    /**
     * Final checks on the ordinary completion path. No card may remain. With no payment, fees and
     * discounts are checked; a payment still present must not be complete, or
     * IllegalStateException is thrown. Then the API controller may take over, or else the history
     * resets.
     */
    private void normalBuyerFlowCompleted() {
        transaction.assertNoCard();

        Payment payment = transaction.getPayment();
        if (payment == null) {
            transaction.assertNoPayment();
            transaction.checkFees();
            transaction.checkDiscounts();
        } else if (payment.isComplete()) {
            throw new IllegalStateException(
                    "Unexpected completed payment after buyer flow completed.");
        }
        // Split tender bills that already hold a tender keep the employee, because the sale is not
        // over.
        if (passcodeEmployeeManagement.isTransactionLockModeEnabled() &&
                !transaction.hasSplitTenderBillPaymentWithAtLeastOneTender()) {
            // Clears current employee on a finished sale if transaction lock mode is on.
            passcodeEmployeeManagement.clearCurrentEmployee();
        }

        // The API controller handles completion first; the main history is reset only when it
        // returns false.
        if (!apiTransactionController.handleBuyerFlowCompleted()) {
            mainContainer.resetHistory();
        }
    }

    /**
     * Common ending after a drop. It cancels any reader payment, restores cart renaming, resets
     * the cardholder name lookup and clears the sale's subscriptions. Then it goes to split
     * tender, cancels the invoice payment, or lets the API controller or a history reset end the
     * sale.
     */
    private void afterPaymentOrTenderDropped(CancelBillType reason) {
        // Cancel any payment still running on the active reader.
        if (activeCardReader.hasActiveCardReader()) {
            CardReader reader = activeCardReader.getActiveCardReader();
            // Make sure the reader is in an in-payment state before calling cancel.
            if (reader != null && reader.getCardReaderInfo().isInPayment()) {
                reader.cancelPayment();
            }
        }
        // Re-enabling cart renaming happens only in sales where the ticket name screen was shown.
        if (displayedOrderTicketNameScreen) {
            transaction.setCanRenameCart(true);
        }
        // Resets cardholder name data so a later tender does not see this one's name lookup.
        nameFetchInfo.reset();

        subs.clear();
        disposables.clear();
        // Split tender is resumed only when the API state supports it and a split tender bill
        // exists.
        if (apiTransactionState.splitTenderSupported() && transaction.hasSplitTenderBillPayment()) {
            paymentProcessingEventSink.paymentCanceled(reason);
            tenderStarter.goToSplitTender();
        } else if (transaction.isTakingPaymentFromInvoice()) {
            // The invoice id is read before transaction.reset(), so the cancel can still be
            // reported with it.
            String invoiceToken = transaction.requireInvoiceId();
            transaction.reset();
            paymentProcessingEventSink.paymentCanceled(reason);
            invoicesAppletRunner.invoicePaymentCanceled(invoiceToken);
        } else {
            // The API controller handles the cancel first, given the top screen and the mapped
            // error. paymentCanceled is sent here only when it declines; when it accepts, the
            // history is left as is.
            if (!apiTransactionController
                    .handleApiTransactionCanceled(currentHistory.top(), mapReason(reason))) {
                paymentProcessingEventSink.paymentCanceled(reason);
                mainContainer.resetHistory();
            }
        }
    }

    public void exit() {
        // Same as leaving the tip screen: asks for confirmation if a payment exists.
        confirmCancelPayment(false);
    }

    /** Cancels the buyer flow: the payment or tender in progress is dropped as a human cancel. */
    public void cancelBuyerFlow() {
        dropPaymentOrTender(false);
    }

    /** Starts the buyer's part of the sale over at its first screen. */
    public void startBuyerSessionBuyerFlow(boolean needsAuth) {
        // Replaces the whole history with the first buyer screen, moving backward. It goes through
        // setHistory, so a receipt first screen could be skipped.
        setHistory(History.single(buyerWorkflow.getFirstScreen(buyerPath, needsAuth)), BACKWARD);
    }

    /**
     * Returns true when the sale was finished here instead of showing the screen. Only receipt
     * screens qualify; the manager decides from whether any buyer-facing screen was shown. A
     * contactless payment whose receipt is not skipped still gets the screen. Finishing logs
     * checkout, may queue a remaining balance toast, and completes the flow.
     */
    boolean completeBuyerFlowForFastCheckout(ContainerTreeKey screen) {
        // Only receipt screens may be skipped.
        if (!(screen instanceof ReceiptScreenLegacy) && !(screen instanceof ReceiptBootstrapScreen)) {
            return false;
        }
        // An InvoicePaidScreen is never skipped here.
        if (screen instanceof InvoicePaidScreen) {
            return false;
        }
        if (!buyerFlowReceiptManager.shouldSkipReceiptScreen(buyerFacingScreensState.isAnyBuyerFacingScreenShown())) {
            return false;
        }

        PaymentReceipt paymentReceipt = transaction.requireReceiptForLastPayment();
        // Auto printing starts before the contactless check below, so it may run even when this
        // method then returns false and the receipt screen is shown.
        buyerFlowReceiptManager.maybeAutoPrintReceipt(paymentReceipt).subscribe();


        // A tender that does not support paper signature and tip keeps the receipt screen unless
        // the transaction says to skip receipts.
        if (showReceiptScreenForContactlessPayment(paymentReceipt)) {
            return false;
        }

        // Checkout logging finishes only for a complete payment, with email-on-file state, tender
        // type and server bill id.
        if (paymentReceipt.getPayment().isComplete()) {
            checkoutInformationEventLogger.setEmailOnFile(paymentReceipt.hasDefaultEmail());
            Payment payment = paymentReceipt.getPayment();
            CheckoutInformationEvent.TenderType tenderType = payment.getTenderTypeForLogging();
            String tenderId = payment.getBillId().server_id;
            checkoutInformationEventLogger.finishCheckout(tenderType, tenderId, true);
        }

        // Show the remaining balance on the HUD.
        String remainingBalanceText = paymentReceipt.getRemainingBalanceTextForHud();
        // A null text means no remaining balance, so no toast is queued.
        if (remainingBalanceText != null) {
            changeHudToaster.prepareRemainingBalanceToast(remainingBalanceText);
        }

        completeBuyerFlow(paymentReceipt.getPayment());
        return true;
    }

    private void goTo(ContainerTreeKey nextScreen) {
        // All goTo navigation passes through the fast-checkout check; the screen is set only when
        // that check returns false.
        if (!completeBuyerFlowForFastCheckout(nextScreen)) {
            flow.set(nextScreen);
        }
    }

    /**
     * Copies currentHistory and removes the last screen of the given type from the copy;
     * currentHistory itself is not changed.
     */
    private <T extends ContainerTreeKey> History.Builder popLastScreen(Class<T> type) {
        return Histories.popLastScreen(currentHistory.buildUpon(), type);
    }

    private void restartQuickTimer() {
        // Without an auth payment there is no auto-capture timer to restart.
        RequiresAuthorization authorization = transaction.asAuthPayment();
        if (authorization != null) {
            autoCaptureControl.restartQuickTimer(authorization);
        }
    }

    private void setHistory(History history, Direction direction) {
        // Only the new top screen is checked for fast checkout; the history is applied only when
        // the sale was not finished.
        if (!completeBuyerFlowForFastCheckout(history.top())) {
            flow.setHistory(history, direction);
        }
    }

    private boolean showReceiptScreenForContactlessPayment(PaymentReceipt paymentReceipt) {
        // True means the receipt screen must be shown: a tender is found, it lacks paper signature
        // and tip support, and receipts are not being skipped.
        BaseTender baseTender = getTenderForPrinting(paymentReceipt);

        return baseTender != null
                && !baseTender.supportsPaperSigAndTip()
                && !transaction.shouldSkipReceipt();
    }

    private final Observable<LoyaltyEvent> loyaltyEvent;
    private final Observable<MaybeLoyaltyEvent> maybeLoyaltyEvent;
    private final Observable<ReasonForNoStars> missedLoyaltyReason;
    /**
     * Completes when the scope exits or separated printouts start, which ends fullscreen mode; no
     * later onComplete has any effect.
     */
    private final PublishSubject<Unit> enterFullscreenModeUntil = PublishSubject.create();

    public Observable<LoyaltyEvent> loyaltyEvent() {
        return loyaltyEvent;
    }

    public Observable<MaybeLoyaltyEvent> maybeLoyaltyEvent() {
        return maybeLoyaltyEvent;
    }

    public Observable<ReasonForNoStars> missedLoyaltyReason() {
        return missedLoyaltyReason;
    }

    public void goToLoyaltyScreen(PaymentReceipt receipt, LoyaltyEvent event) {
        // The loyalty event must refer to the same tender pair as the receipt, or the state check
        // fails.
        checkState(event.matchesOtherTenderIdPair(receipt.getTenderIdPair()),
                "Receipt and LoyaltyEvent Tender do not match.");
        flow.set(new LoyaltyScreen(buyerPath, event));
    }

    public boolean hasValidSmsNumber() {
        // False until a non-blank number is stored, so setDigitalDestination can fill it once.
        return !Strings.isBlank(validSmsNumber);
    }

    public void setValidSmsNumber(String validSmsNumber) {
        this.validSmsNumber = validSmsNumber;
    }

    public String getValidSmsNumber() {
        return validSmsNumber;
    }

    public boolean hasValidEmailAddress() {
        // Same rule as the SMS number: the first non-blank valid email is kept.
        return !Strings.isBlank(validEmailAddress);
    }

    public void setValidEmailAddress(String validEmailAddress) {
        this.validEmailAddress = validEmailAddress;
    }

    public String getValidEmailAddress() {
        return validEmailAddress;
    }

    public void goToEmailCollectionScreen() {
        // Uses flow.set directly, with no fast-checkout check.
        flow.set(new EmailCollectionScreen(buyerPath));
    }

    public void gotoAuthSpinnerScreen() {
        flow.set(getAuthSpinnerScreen());
    }

    public void startSeparatedPrintoutsWorkflow(SeparatedPrintoutsInput input) {
        // Fullscreen ends first, and the printouts workflow is launched through its bootstrap
        // screen under this buyer scope.
        enterFullscreenModeUntil.onComplete();
        separatedPrintoutsLauncher.launchViaBootstrapScreen(buyerPath, input);
    }

    public void showLoyaltyStatusDialog() {
        // Dialogs go through goTo like other screens, so the fast-checkout check still runs on
        // them.
        goTo(new LoyaltyStatusSentDialog(buyerPath));
    }

    public void showAccountCreatedDialog() {
        goTo(new LoyaltyAccountCreatedDialog(buyerPath));
    }

    private ContainerTreeKey getAuthSpinnerScreen() {
        // A new spinner key is built on each call, always parented to buyerPath.
        return new AuthSpinnerScreen(buyerPath);
    }
}
