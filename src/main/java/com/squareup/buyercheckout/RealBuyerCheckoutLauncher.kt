/*
 * Runs the buyer-facing checkout as a legacy workflow state machine. The launcher registers the
 * tip and language-selection sub-workflows in the pool, builds a reactor around a newly provided
 * payment input handler, and forwards that handler's events into the workflow. The reactor turns
 * each BuyerCheckoutState into a Single reaction: Starting picks the cart, tipping or payment
 * prompt; cancel and back requests pass through WaitingForCancelPermission; and Stopping finishes
 * with a TenderPaymentResult. Transaction and tenderInEdit are shared state that steps change
 * along the way. When the workflow completes, the reader subscription and the handler are torn
 * down.
 */
package com.squareup.buyercheckout

import androidx.annotation.VisibleForTesting
import com.squareup.analytics.Analytics
import com.squareup.buyer.language.BuyerLanguageSelectionWorkflow
import com.squareup.buyercheckout.BuyerCheckoutEventStreamEvent.ExitPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.BuyerCheckoutStateData
import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.InTipping
import com.squareup.buyercheckout.BuyerCheckoutState.StartTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Starting
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import com.squareup.buyercheckout.BuyerCheckoutState.WaitingForCancelPermission
import com.squareup.cardreader.CardReaderId
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.hudtoaster.HudToaster
import com.squareup.payment.AcceptsTips
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.PaymentHudToaster
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.TenderFactory
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.permissions.seekPermission
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.common.Money
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature
import com.squareup.statusbar.event.StatusBarEventManager
import com.squareup.swipe.SwipeValidator
import com.squareup.tenderpayment.TenderCompleter
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.tenderpayment.TenderPaymentResult.ExitWithReaderIssue
import com.squareup.tenderpayment.TenderPaymentResult.Paid
import com.squareup.tenderpayment.TenderPaymentResult.PaidNeedToAuthorize
import com.squareup.tenderpayment.TenderPaymentResult.ProcessContactless
import com.squareup.tenderpayment.TenderPaymentResult.ProcessSingleTenderEmvDip
import com.squareup.tenderpayment.TenderPaymentResult.ProcessSplitTenderEmvDip
import com.squareup.tenderpayment.TenderPaymentResult.ProcessSplitTenderEmvDipWithTipApplied
import com.squareup.tenderpayment.TenderPaymentResult.ShowSelectMethod
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.NfcProcessor
import com.squareup.ui.buyer.tip.BillTipResult
import com.squareup.ui.buyer.tip.BillTipWorkflow
import com.squareup.ui.cardreader.HudToasts
import com.squareup.ui.cart.BuyerCartFormatter
import com.squareup.ui.main.SmartPaymentResult
import com.squareup.ui.main.errors.CardFailed
import com.squareup.ui.main.errors.PaymentError
import com.squareup.ui.main.errors.PaymentEvent
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.main.errors.PaymentOutOfRange
import com.squareup.ui.main.errors.PaymentOutOfRangeGiftCard
import com.squareup.ui.main.errors.ReportReaderIssue
import com.squareup.ui.main.errors.SwipeStraight
import com.squareup.ui.main.errors.TakeDipPayment
import com.squareup.ui.main.errors.TakeSwipePayment
import com.squareup.ui.main.errors.TakeTapPayment
import com.squareup.ui.main.errors.TryAgain
import com.squareup.wavpool.swipe.SwipeEvents
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import javax.inject.Inject
import javax.inject.Provider
import shadow.com.squareup.workflow.legacy.EnterState
import shadow.com.squareup.workflow.legacy.FinishWith
import shadow.com.squareup.workflow.legacy.Finished
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.Running
import shadow.com.squareup.workflow.legacy.Workflow
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.register
import shadow.com.squareup.workflow.legacy.rx2.EventChannel
import shadow.com.squareup.workflow.legacy.rx2.EventSelectBuilder
import shadow.com.squareup.workflow.legacy.rx2.Reactor
import shadow.com.squareup.workflow.legacy.rx2.switchMapState
import shadow.com.squareup.workflow.legacy.rx2.toCompletable

/**
 * Each launch gets its own PaymentInputHandler from the provider. Transaction, TenderInEdit and
 * the settings collaborators are injected once and shared by every state the reactor visits.
 */
class RealBuyerCheckoutLauncher @Inject constructor(
    private val paymentInputHandlerProvider: Provider<PaymentInputHandler>,
    private val transaction: Transaction,
    private val tenderInEdit: TenderInEdit,
    private val tenderCompleter: TenderCompleter,
    private val customerCheckoutSettings: CustomerCheckoutSettings,
    private val analytics: Analytics,
    private val buyerCartFormatter: BuyerCartFormatter,
    private val offlineModeMonitor: OfflineModeMonitor,
    private val permissionGatekeeper: PermissionGatekeeper,
    private val statusBarEventManager: StatusBarEventManager,
    private val tutorialCore: TutorialCore,
    private val paymentHudToaster: PaymentHudToaster,
    private val settings: AccountStatusSettings,
    private val hudToaster: HudToaster,
    private val features: Features,
    billTipWorkflow: BillTipWorkflow,
    private val tenderFactory: TenderFactory,
    private val swipeValidator: SwipeValidator,
    buyerLanguageSelectionWorkflow: BuyerLanguageSelectionWorkflow
) : BuyerCheckoutLauncher {
    /**
     * Adapters that launch registers in the pool, so the InTipping and InLanguageSelection states
     * can follow their nested workflows by handle.
     */
    private val tipLauncher = billTipWorkflow.asLegacyLauncher()
    private val buyerLanguageSelectionLauncher = buyerLanguageSelectionWorkflow.asLegacyLauncher()

    // Holds back states whose nested workflow has no rendering yet.
    private object LaunchFilter : (BuyerCheckoutState) -> Observable<BuyerCheckoutState> {
        // For a tipping or language state whose handle has no rendering, returns an observable
        // that never emits, so switchMapState emits nothing for that state. Observers keep the
        // last emitted state until a later update carries a rendering. Every other state is
        // emitted unchanged.
        override fun invoke(state: BuyerCheckoutState): Observable<BuyerCheckoutState> {
            return when {
                state is InTipping && state.tipWorkflowHandle.state.rendering == null -> Observable.never()
                state is InLanguageSelection && state.workflowHandle.state.rendering == null -> Observable.never()
                else -> Observable.just(state)
            }
        }
    }

    override fun launch(
        initialState: BuyerCheckoutState,
        workflows: WorkflowPool
    ): Workflow<BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult> {
        // Registration comes before the reactor starts, because HandleInTipping and the
        // language-selection branch follow their handles through this same pool.
        workflows.register(tipLauncher)
        workflows.register(buyerLanguageSelectionLauncher)

        // The handler is created per launch and destroyed in the completion callback below, so it
        // belongs to this workflow alone.
        val paymentInputHandler = paymentInputHandlerProvider.get()
        val reactor = BuyerCheckoutReactor(paymentInputHandler, analytics)
        val buyerCheckoutWorkflow = reactor.launch(initialState, workflows)
            .switchMapState(LaunchFilter)

        // This one completable is handed to the status bar manager for fullscreen mode and also
        // triggers the cleanup below.
        val workflowCompletable = buyerCheckoutWorkflow.toCompletable()
        statusBarEventManager.enterFullscreenMode(workflowCompletable)

        // Every handler event is wrapped as OnPaymentEvent. In the payment prompt,
        // HandleInPaymentPrompt routes these events to onPaymentEvent.
        val paymentEventSubscription = paymentInputHandler.events
            .subscribe { buyerCheckoutWorkflow.sendEvent(OnPaymentEvent(it)) }

        // Runs once the workflow finishes: drop the reader subscription and destroy the handler.
        // The pool that was handed in is its caller's, who closes it.
        workflowCompletable.subscribe {
            paymentEventSubscription.dispose()
            paymentInputHandler.destroy()
        }

        return buyerCheckoutWorkflow
    }

    /**
     * True only when every cart item is custom, exactly one item has a positive variable price,
     * and that item has no additive taxes or discounts. Example: a custom item priced 500 plus a
     * custom item with no variable price gives a one-element filter, so the result is true if the
     * first item is untaxed and undiscounted. Two priced items give false. An empty cart passes
     * the all check but leaves the filter empty, so it also gives false.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun onlyHaveOneCustomItemInCart(): Boolean {
        if (!transaction.items.all { it.isCustomItem }) {
            return false
        }

        // A missing variable price counts as 0, so such items are left out.
        val itemsWithPrice = transaction.items.filter { (it.variablePrice?.amount ?: 0L) > 0L }
        if (itemsWithPrice.isEmpty() || itemsWithPrice.size > 1) {
            return false
        }

        // The size check above leaves exactly one element, so single() cannot throw here.
        val cartItem = itemsWithPrice.single()

        return !cartItem.hasAppliedAdditiveTaxes() && !cartItem.hasAppliedDiscounts()
    }

    /**
     * Each onReact call handles one state and returns a Single for the next reaction. EnterState
     * feeds the new state back into onReact, and FinishWith ends the workflow with its
     * TenderPaymentResult.
     */
    internal inner class BuyerCheckoutReactor(
        val paymentInputHandler: PaymentInputHandler,
        val analytics: Analytics
    ) : Reactor<BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult> {
        /**
         * Races UI events, payment events and the NFC timeout; whichever comes first decides the
         * reaction. Cancel and back both go through the permission check, with the prompt state to
         * return to if permission is denied. Only cancel also logs ExitPaymentPrompt when it is
         * granted.
         */
        private inner class HandleInPaymentPrompt(
            private val state: InPaymentPrompt,
            private val inputHandlerResult: Single<PaymentInputHandlerResult>
        ) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
            override fun invoke(
                builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
            ) {
                builder.onEvent<OnPaymentEvent> { onPaymentEvent(state, it.paymentEvent) }
                builder.onEvent<OnCancelPaymentClicked> {
                    enterStateWaitingForCancelPermission(
                        state,
                            Stopping(TenderPaymentResult.ShowSelectMethod),
                            ExitPaymentPrompt
                    )
                }
                builder.onEvent<OnBackPressed> {
                    enterStateWaitingForCancelPermission(state, InBuyerCart(state.data))
                }
                builder.onEvent<OnBuyerLanguageClicked> {
                    // The prompt state is passed along so language selection has a state to return
                    // to.
                    EnterState<BuyerCheckoutState.InLanguageSelection>(InLanguageSelection(state.data, state))
                }
                // When the handler was started without NFC, inputHandlerResult never emits, so
                // this branch can fire only in NFC mode. NfcReaderTimedOut is the one result it
                // handles.
                builder.onSuccess(inputHandlerResult) {
                    when (it) {
                        NfcReaderTimedOut -> {
                            // Exit the payment flow when the contactless reader times out.
                            enterStateWaitingForCancelPermission(
                                    state, Stopping(TenderPaymentResult.ExitWithReaderNfcTimeout)
                            )
                        }
                    }
                }
            }
        }

        /**
         * The handler starts with the NFC field on only when the Single is subscribed, that is,
         * when the select subscribes. The Single then succeeds at most once, with
         * NfcReaderTimedOut, on the first contactless timeout. The other reader callbacks do
         * nothing.
         */
        private inner class InitializePaymentEventHandler : SingleOnSubscribe<PaymentInputHandlerResult> {
            override fun subscribe(single: SingleEmitter<PaymentInputHandlerResult>) {
                paymentInputHandler.initializeWithNfcFieldOn(object : NfcProcessor.NfcStatusDisplay {
                    override fun contactlessReaderReadyForPayment(cardReaderId: CardReaderId) {}
                    override fun contactlessReaderAdded(cardReaderId: CardReaderId) {
                        // NO-OP
                    }

                    override fun contactlessReaderRemoved(cardReaderId: CardReaderId) {
                        // NO-OP
                    }

                    override fun contactlessReaderTimedOut(cardReaderId: CardReaderId) {
                        // A Single takes only the first success, so later timeouts from other
                        // readers are dropped.
                        single.onSuccess(NfcReaderTimedOut)
                    }
                })
            }
        }

        /**
         * Follows the tip workflow's handle. Running re-enters InTipping with the updated handle,
         * which LaunchFilter then checks for a rendering. Finished maps a tip entry to the payment
         * prompt, a language request to language selection with this tipping state to return to,
         * and an exit to a cancel-permission request.
         */
        private inner class HandleInTipping(
            private val workflows: WorkflowPool,
            private val state: InTipping
        ) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
            override fun invoke(
                builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
            ) {
                builder.onWorkflowUpdate(workflows, state.tipWorkflowHandle) {
                    when (it) {
                        is Running -> EnterState<InTipping>(InTipping(state.data, it.handle))
                        is Finished -> when (it.result) {
                            BillTipResult.TipEntered -> EnterState<InPaymentPrompt>(
                                InPaymentPrompt(state.data)
                            )
                            BillTipResult.SelectingLanguage -> EnterState<InLanguageSelection>(
                                InLanguageSelection(state.data, state)
                            )
                            BillTipResult.ExitTip -> enterStateWaitingForCancelPermission(
                                state, Stopping(TenderPaymentResult.ShowSelectMethod)
                            )
                        }
                    }
                }
            }
        }

        /**
         * Turns the gatekeeper's answer into a state. When permission is granted, it logs the
         * optional event and moves to toState. When it is denied, it re-enters fromState
         * unchanged, so the buyer stays where they were.
         */
        private inner class HandleWaitingForCancelPermission(
            private val permission: WaitingForCancelPermission
        ) : Function<Boolean, EnterState<BuyerCheckoutState>> {
            override fun apply(granted: Boolean): EnterState<BuyerCheckoutState> {
                val state = if (granted) {
                    permission.log?.let { analytics.logEvent(it) }
                    EnterState<BuyerCheckoutState>(permission.toState)
                } else {
                    EnterState<BuyerCheckoutState>(permission.fromState)
                }
                return state
            }
        }

        /**
         * The when has no else branch, so each new BuyerCheckoutState subtype needs a branch here
         * before the code compiles.
         */
        override fun onReact(
            state: BuyerCheckoutState,
            events: EventChannel<BuyerCheckoutEvent>,
            workflows: WorkflowPool
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            return when (state) {
                is Starting -> handleStarting(state)
                is Stopping -> handleStopping(state)
                is WaitingForCancelPermission -> handleWaitingForCancelPermission(state)
                is InBuyerCart -> handleInBuyerCart(state, events)
                is InPaymentPrompt -> handleInPaymentPrompt(state, events)
                is StartTipping -> handleStartTipping(state)
                is InTipping -> events.select(HandleInTipping(workflows, state))
                is InLanguageSelection -> events.select(InLanguageSelectionEvents(workflows, state))
            }.doOnSuccess { }
        }

        /**
         * Logs entry into checkout. It then records offline mode and the language-selection
         * feature flag in the state data, which every later state carries. The cart is checked
         * first, then tipping, then the prompt. Example: with skipCart set, the tip screen enabled
         * and no tip on the payment, the next state is StartTipping.
         */
        private fun handleStarting(
            currentState: Starting
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            analytics.logEvent(
                BuyerCheckoutEventStreamEvent.EnterBuyerCheckout.of(
                    customerCheckoutSettings, buyerCartFormatter.getDisplayItems()
                )
            )
            val data = BuyerCheckoutStateData(
                offlineModeMonitor.isInOfflineMode,
                features.isEnabled(Feature.CAN_USE_BUYER_LANGUAGE_SELECTION)
            )

            val nextState = when {
                shouldShowBuyerCart(currentState) -> InBuyerCart(data)
                shouldPromptForTip() -> StartTipping(data)
                else -> InPaymentPrompt(data)
            }
            return Single.just(EnterState(nextState))
        }

        /**
         * Only ShowSelectMethod, the result of a cancel, stops reader input and may drop a
         * pre-auth tipping payment. Every other result finishes with the transaction left as it
         * is, for the caller to process.
         */
        private fun handleStopping(
            currentState: Stopping
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            if (currentState.result is ShowSelectMethod) {
                paymentInputHandler.cancelPayment()
                maybeDropPaymentForPreAuthTipping()
            }
            return Single.just(FinishWith(currentState.result))
        }

        /**
         * The CANCEL_BUYER_FLOW answer picks either the target state or the original state, as
         * HandleWaitingForCancelPermission does.
         */
        private fun handleWaitingForCancelPermission(
            currentState: WaitingForCancelPermission
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> =
            permissionGatekeeper.seekPermission(Permission.CANCEL_BUYER_FLOW)
                .map(HandleWaitingForCancelPermission(currentState))

        private fun handleInBuyerCart(
            currentState: InBuyerCart,
            events: EventChannel<BuyerCheckoutEvent>
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            // Drops a single-tender bill payment that handleStartTipping may have started. This
            // applies, for example, after going back from the payment prompt to the cart.
            maybeDropPaymentForPreAuthTipping()
            // The cart takes no contactless payment, so the handler is started without NFC.
            initializePaymentEventHandlerWithoutNfc()
            analytics.logEvent(BuyerCheckoutEventStreamEvent.ViewBuyerCart)
            tutorialCore.post("Shown BuyerCartScreen")
            return events.select(InBuyerCartEvents(this, currentState))
        }

        /**
         * In offline mode the handler starts without NFC, so paymentInputResult never emits and no
         * timeout can end the prompt. Online, NFC starts when the select subscribes.
         */
        private fun handleInPaymentPrompt(
            currentState: InPaymentPrompt,
            events: EventChannel<BuyerCheckoutEvent>
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            val paymentInputResult = initializePaymentEventHandler(currentState.data.inOfflineMode)
            analytics.logEvent(BuyerCheckoutEventStreamEvent.ViewPaymentPrompt)
            return events.select(HandleInPaymentPrompt(currentState, paymentInputResult))
        }

        /**
         * Stops reader input before tipping. For a bill that is not split tender, it starts a
         * single-tender bill payment and edits a new smart card tender whose amount is the bill's
         * remaining amount due. A split-tender bill keeps its current tender in edit.
         */
        private fun handleStartTipping(
            currentState: StartTipping
        ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
            paymentInputHandler.cancelPaymentAndDestroy()
            if (!transaction.hasSplitTenderBillPayment()) {
                transaction.startSingleTenderBillPayment()
                tenderInEdit.editTender(tenderFactory.createSmartCard())
                tenderInEdit.requireSmartCardTender().setAmount(
                    transaction.asBillPayment().remainingAmountDue
                )
            }
            return Single.just(EnterState(InTipping(currentState.data)))
        }

        /**
         * Example: skipCart false, the skip-cart setting off, ALWAYS_SHOW_ITEMIZED_CART off, and a
         * cart with one untaxed custom item priced 1000. onlyHaveOneCustomItemInCart is true, so
         * the cart is skipped. Turning the feature on shows the cart for the same transaction.
         */
        private fun shouldShowBuyerCart(state: Starting): Boolean =
            !state.skipCart &&
                !customerCheckoutSettings.isSkipCartScreenEnabled &&
                (features.isEnabled(Feature.ALWAYS_SHOW_ITEMIZED_CART) || !onlyHaveOneCustomItemInCart())

        /**
         * Both the feature flag and the transaction's tip settings must be on.
         */
        private fun tipScreenEnabled(): Boolean {
            val featureEnabled = features.isEnabled(Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED)
            val tippingEnabled = transaction.tipSettings.isEnabled
            return featureEnabled && tippingEnabled
        }

        /**
         * Prompts when the tip screen is enabled and the current payment has no tip yet. A
         * transaction without a payment counts as having no tip.
         */
        fun shouldPromptForTip(): Boolean {
            val hasAcceptableTip = if (!transaction.hasPayment()) {
                false
            } else if (transaction.hasPayment()) {
                transaction.requireTippingPayment().getTip() != null
            } else {
                true
            }
            return tipScreenEnabled() && !hasAcceptableTip
        }

        /**
         * Called when entering the cart and when stopping with ShowSelectMethod. It cancels the
         * bill with type CANCEL_BILL_OTHER.
         */
        private fun maybeDropPaymentForPreAuthTipping() {
            return if (tipScreenEnabled() && transaction.hasBillPayment() &&
                !transaction.hasSplitTenderBillPayment()
            ) {
                transaction.dropPayment(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER)
            } else {
                // No action if tipping is disabled, there is no bill payment, or the bill is split
                // tender.
            }
        }

        /**
         * Swipes are checked for enough data first. Dip, tap and reader-issue events end the
         * workflow through Stopping. CardFailed shows a toast and re-enters the current state. Any
         * other event throws IllegalStateException.
         */
        internal fun onPaymentEvent(
            currentState: BuyerCheckoutState,
            paymentEvent: PaymentEvent
        ): Reaction<BuyerCheckoutState, TenderPaymentResult> {
            return if (paymentEvent is TakeSwipePayment) {
                processSwipeAndChangeState(currentState, paymentEvent.swipe)
            } else {
                when (paymentEvent) {
                    is TakeDipPayment -> stopWithProcessEmvDip(paymentEvent.cardReaderInfo)
                    is TakeTapPayment -> stopWithProcessContactless(paymentEvent.smartPaymentResult)
                    is ReportReaderIssue -> stopWithReaderIssue(paymentEvent.issue)
                    is CardFailed -> updateToast(currentState, paymentEvent.failureReason)
                    else -> throw IllegalStateException("Cannot process event $paymentEvent")
                }
            }
        }

        private fun processSwipeAndChangeState(
            currentState: BuyerCheckoutState,
            swipe: SwipeEvents.SuccessfulSwipe
        ): EnterState<BuyerCheckoutState> {
            // A swipe without enough data shows the swipe-straight toast and keeps the current
            // state.
            return if (swipeValidator.swipeHasEnoughData(swipe)) {
                val result = handleSwipeSuccess(swipe)
                EnterState(Stopping(result))
            } else {
                updateToast(currentState, SwipeStraight)
            }
        }

        /**
         * Always re-enters currentState, so the buyer stays on the same screen after the toast.
         * Failure reasons not listed here show no toast. The let discards the toast call's result.
         */
        private fun updateToast(
            currentState: BuyerCheckoutState,
            failureReason: PaymentError
        ): EnterState<BuyerCheckoutState> {
            return when (failureReason) {
                is PaymentOutOfRange -> {
                    paymentHudToaster.toastPaymentOutOfRange(transaction)
                }
                is PaymentOutOfRangeGiftCard -> {
                    paymentHudToaster.toastOutOfRangeGiftCard(
                        settings.giftCardSettings.giftCardTransactionMinimum
                    )
                }
                is SwipeStraight -> {
                    hudToaster.toastShortHud(HudToasts.SWIPE_FAILED_SWIPE_STRAIGHT)
                }
                is TryAgain -> {
                    hudToaster.toastShortHud(HudToasts.SWIPE_FAILED_TRY_AGAIN)
                }
                else -> Unit
            }.let { EnterState(currentState) }
        }

        /**
         * Only records where the flow came from, where it goes if permission is granted, and an
         * optional log event. The gatekeeper is asked when onReact next handles this state.
         */
        internal fun enterStateWaitingForCancelPermission(
            from: BuyerCheckoutState,
            ifGranted: BuyerCheckoutState,
            log: EventStreamEvent? = null
        ): EnterState<WaitingForCancelPermission> {
            return EnterState(WaitingForCancelPermission(from, ifGranted, log))
        }

        private fun initializePaymentEventHandlerWithoutNfc() {
            initializePaymentEventHandler(true)
        }

        /**
         * Always cancels and destroys the previous handler session first, so each entry into the
         * cart or prompt restarts input. With enableWithoutNfc true, the handler starts at once
         * and the returned Single never emits. Otherwise NFC starts when the returned Single is
         * subscribed.
         */
        private fun initializePaymentEventHandler(enableWithoutNfc: Boolean): Single<PaymentInputHandlerResult> {
            paymentInputHandler.cancelPaymentAndDestroy()
            if (enableWithoutNfc) {
                paymentInputHandler.initializeWithoutNfc()
                return Single.never()
            }
            return Single.create(InitializePaymentEventHandler())
        }

        /**
         * For a split-tender bill, uses the amount of the tender being edited, or else the bill's
         * remaining amount due. Otherwise uses the transaction's amount due.
         */
        private fun amountDue(): Money {
            return if (transaction.hasSplitTenderBillPayment()) {
                if (tenderInEdit.isEditingTender) {
                    tenderInEdit.amount
                } else {
                    transaction.requireBillPayment().remainingAmountDue
                }
            } else {
                transaction.amountDue
            }
        }

        /**
         * For a split-tender bill, attaches the reader info to the smart card tender in edit. The
         * result variant depends on whether that tender already has a tip. A single-tender bill
         * passes the reader info straight to the caller in the result.
         */
        private fun stopWithProcessEmvDip(
            cardReaderInfo: CardReaderInfo
        ): EnterState<Stopping> {
            val result: TenderPaymentResult =
                if (transaction.hasSplitTenderBillPayment()) {
                    tenderInEdit.requireSmartCardTender().setCardReaderInfo(cardReaderInfo)
                    if (tenderInEdit.requireSmartCardTender().getTip() != null) {
                        ProcessSplitTenderEmvDipWithTipApplied(cardReaderInfo)
                    } else {
                        ProcessSplitTenderEmvDip
                    }
                } else {
                    ProcessSingleTenderEmvDip(cardReaderInfo)
                }
            return EnterState(Stopping(result))
        }

        /**
         * The contactless and reader-issue outcomes pass their payload straight to the caller
         * through Stopping.
         */
        private fun stopWithProcessContactless(
            result: SmartPaymentResult
        ): EnterState<Stopping> {
            return EnterState(Stopping(ProcessContactless(result)))
        }

        private fun stopWithReaderIssue(
            request: ReaderIssueScreenRequest
        ): EnterState<Stopping> {
            return EnterState(Stopping(ExitWithReaderIssue(request)))
        }

        /**
         * For a split-tender bill, the card is paid here through tenderCompleter. START_BUYER_FLOW
         * gives Paid, and any other completion result gives PaidNeedToAuthorize. For a
         * single-tender bill, the swipe is handed back to the caller unprocessed.
         */
        private fun handleSwipeSuccess(successfulSwipe: SwipeEvents.SuccessfulSwipe): TenderPaymentResult {
            val result: TenderPaymentResult =
                if (transaction.hasSplitTenderBillPayment()) {
                    // The amount is read before clearBaseTender runs, because amountDue uses the
                    // tender in edit while one is being edited.
                    val amount = amountDue()
                    // The tip is null when the cleared tender does not implement AcceptsTips.
                    val tip = (tenderInEdit.clearBaseTender() as? AcceptsTips)?.tip
                    if (tenderCompleter.payCardTender(successfulSwipe.card, amount, tip) ==
                        CompleteTenderResult.START_BUYER_FLOW) {
                        Paid
                    } else {
                        PaidNeedToAuthorize
                    }
                } else {
                    TenderPaymentResult.SuccessfulSwipe(successfulSwipe)
                }

            return result
        }
    }
}
