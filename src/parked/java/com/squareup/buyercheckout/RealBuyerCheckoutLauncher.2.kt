package com.squareup.buyercheckout

import androidx.annotation.VisibleForTesting
import com.squareup.analytics.Analytics
import com.squareup.buyer.language.BuyerLanguageSelectionWorkflow
import com.squareup.buyercheckout.BuyerCheckoutState.BuyerCheckoutStateData
import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.InTipping
import com.squareup.buyercheckout.BuyerCheckoutState.StartTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Starting
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import com.squareup.buyercheckout.BuyerCheckoutState.WaitingForCancelPermission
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
import shadow.com.squareup.workflow.legacy.rx2.Reactor
import shadow.com.squareup.workflow.legacy.rx2.switchMapState
import shadow.com.squareup.workflow.legacy.rx2.toCompletable

/**
 * Drives the buyer-facing checkout: the starting cart or tip screen, the payment prompt, tipping
 * and language selection, until the workflow finishes with a TenderPaymentResult.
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
  private val tipLauncher = billTipWorkflow.asLegacyLauncher()
  private val buyerLanguageSelectionLauncher = buyerLanguageSelectionWorkflow.asLegacyLauncher()

  override fun launch(
    initialState: BuyerCheckoutState,
    workflows: WorkflowPool
  ): Workflow<BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult> {
    // Both child launchers go into the pool before the reactor starts, so the InTipping and
    // InLanguageSelection handles can be served.
    workflows.register(tipLauncher)
    workflows.register(buyerLanguageSelectionLauncher)

    // A new PaymentInputHandler for each launch; it is destroyed when this workflow completes.
    val paymentInputHandler = paymentInputHandlerProvider.get()
    val reactor = BuyerCheckoutReactor(paymentInputHandler)
    val buyerCheckoutWorkflow = reactor.launch(initialState, workflows)
        .switchMapState { Observable.just(it) }

    val workflowCompletable = buyerCheckoutWorkflow.toCompletable()
    // Fullscreen mode is tied to the workflow's completion, not to any single state.
    statusBarEventManager.enterFullscreenMode(workflowCompletable)

    // Reader events reach the reactor through the same channel as UI events, so onReact's select
    // blocks see both.
    val paymentEventSubscription = paymentInputHandler.events
        .subscribe { buyerCheckoutWorkflow.sendEvent(it) }

    // Runs once the workflow finishes: drop the reader subscription, destroy the handler, then
    // close the pool that was handed in.
    workflowCompletable.subscribe {
      paymentEventSubscription.dispose()
      paymentInputHandler.destroy()
      workflows.close()
    }

    return buyerCheckoutWorkflow
  }

  /**
   * True only when every item is custom and exactly one has a positive variable price, with no
   * additive taxes or discounts on it. An empty cart passes the all() check but has no priced
   * item, so it gives false. Custom items of 5.00 and 0.00 with no taxes or discounts give true.
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
  fun onlyHaveOneCustomItemInCart(): Boolean {
    if (!transaction.items.all { it.isCustomItem }) {
      return false
    }

    // A null variable price counts as 0, so such items are left out.
    val itemsWithPrice = transaction.items.filter { (it.variablePrice?.amount ?: 0L) > 0L }
    if (itemsWithPrice.isEmpty() || itemsWithPrice.size > 1) {
      return false
    }

    val cartItem = itemsWithPrice.single()

    return !cartItem.hasAppliedAdditiveTaxes() && !cartItem.hasAppliedDiscounts()
  }

  /**
   * Handles one state per onReact call. Each handler returns a Single for the next Reaction:
   * EnterState for a new state, FinishWith to end with a result.
   */
  private inner class BuyerCheckoutReactor(
    val paymentInputHandler: PaymentInputHandler
  ) : Reactor<BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult> {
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
        is InTipping -> handleInTipping(state, events, workflows)
        is InLanguageSelection -> handleInLanguageSelection(state, events, workflows)
      }.doOnSuccess { }
    }

    private fun handleStarting(
      currentState: Starting
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      analytics.logEvent(
          BuyerCheckoutEventStreamEvent.EnterBuyerCheckout.of(
              customerCheckoutSettings, buyerCartFormatter.getDisplayItems()
          )
      )
      // Offline mode and the language feature are read once here and carried in every later
      // state's data.
      val data = BuyerCheckoutStateData(
          offlineModeMonitor.isInOfflineMode,
          features.isEnabled(Feature.CAN_USE_BUYER_LANGUAGE_SELECTION)
      )

      // Order matters: the cart wins over the tip screen, and the tip screen wins over the payment
      // prompt.
      val nextState = when {
        shouldShowBuyerCart(currentState) -> InBuyerCart(data)
        shouldPromptForTip() -> StartTipping(data)
        else -> InPaymentPrompt(data)
      }
      return Single.just(EnterState(nextState))
    }

    private fun handleStopping(
      currentState: Stopping
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      // Only ShowSelectMethod cancels reader input and drops the pre-auth payment. The other
      // results still need that payment and reader state.
      if (currentState.result is ShowSelectMethod) {
        paymentInputHandler.cancelPayment()
        maybeDropPaymentForPreAuthTipping()
      }
      return Single.just(FinishWith(currentState.result))
    }

    private fun handleWaitingForCancelPermission(
      currentState: WaitingForCancelPermission
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> =
      permissionGatekeeper.seekPermission(Permission.CANCEL_BUYER_FLOW)
          .map { isPermitted ->
            when (isPermitted) {
              true -> {
                currentState.log?.let(analytics::logEvent)
                currentState.ifGranted
              }
              else -> currentState.from
            }.let(::EnterState)
          }

    private fun handleInBuyerCart(
      currentState: InBuyerCart,
      events: EventChannel<BuyerCheckoutEvent>
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      // The cart may be shown again after a payment was started. Dropping it lets the tip step
      // start a new single-tender payment.
      maybeDropPaymentForPreAuthTipping()
      // The cart takes no reader payment: the handler's Single never fires, so only ConfirmCart or
      // ChangeBuyerLanguage move on.
      initializePaymentEventHandlerWithoutNfc()
      analytics.logEvent(BuyerCheckoutEventStreamEvent.ViewBuyerCart)
      tutorialCore.post("Shown BuyerCartScreen")
      return events.select {
        onEvent<BuyerCheckoutEvent.ConfirmCart> {
          EnterState(
              if (shouldPromptForTip()) StartTipping(currentState.data)
              else InPaymentPrompt(currentState.data)
          )
        }
        onEvent<BuyerCheckoutEvent.ChangeBuyerLanguage> {
          EnterState(InLanguageSelection(currentState.data, currentState))
        }
      }
    }

    private fun handleInPaymentPrompt(
      currentState: InPaymentPrompt,
      events: EventChannel<BuyerCheckoutEvent>
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      // NFC is set up only when online. Offline, the Single never fires and the prompt waits on UI
      // events.
      val paymentInputResult = initializePaymentEventHandler(currentState.data.inOfflineMode)
      analytics.logEvent(BuyerCheckoutEventStreamEvent.ViewPaymentPrompt)
      return events.select {
        onSuccess(paymentInputResult) { result ->
          onPaymentEvent(currentState, result.paymentEvent)
        }
        onEvent<BuyerCheckoutEvent.ReturnToBuyerCart> {
          // Going back to the cart cancels the payment prompt, so it needs CANCEL_BUYER_FLOW
          // permission first.
          enterStateWaitingForCancelPermission(currentState, InBuyerCart(currentState.data))
        }
        onEvent<BuyerCheckoutEvent.ChangeBuyerLanguage> {
          EnterState(InLanguageSelection(currentState.data, currentState))
        }
      }
    }

    private fun handleStartTipping(
      currentState: StartTipping
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      // Reader input is shut down while the buyer tips, so no card can be taken mid-tip.
      paymentInputHandler.cancelPaymentAndDestroy()
      // A split tender already has a tender in edit. Otherwise start a single-tender bill with a
      // smart card tender for the full remaining amount.
      if (!transaction.hasSplitTenderBillPayment()) {
        transaction.startSingleTenderBillPayment()
        tenderInEdit.editTender(tenderFactory.createSmartCard())
        tenderInEdit.requireSmartCardTender().setAmount(
            transaction.asBillPayment().remainingAmountDue
        )
      }
      return Single.just(EnterState(InTipping(currentState.data)))
    }

    private fun handleInTipping(
      currentState: InTipping,
      events: EventChannel<BuyerCheckoutEvent>,
      workflows: WorkflowPool
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      return events.select {
        // Running only refreshes the handle. Finished with the tip still unset ends with
        // ShowSelectMethod. Finished with a tip set goes on to the payment prompt.
        workflows.onWorkflowUpdate(currentState.tipHandle) { update ->
          when (update) {
            is Running -> EnterState(currentState.copy(tipHandle = update.handle))
            is Finished -> EnterState(
                if (shouldPromptForTip()) Stopping(ShowSelectMethod(true, null))
                else InPaymentPrompt(currentState.data)
            )
          }
        }
      }
    }

    private fun handleInLanguageSelection(
      currentState: InLanguageSelection,
      events: EventChannel<BuyerCheckoutEvent>,
      workflows: WorkflowPool
    ): Single<out Reaction<BuyerCheckoutState, TenderPaymentResult>> {
      return events.select {
        // When language selection finishes, return to the cart or prompt that opened it.
        workflows.onWorkflowUpdate(currentState.languageSelectionHandle) { update ->
          when (update) {
            is Running -> EnterState(currentState.copy(languageSelectionHandle = update.handle))
            is Finished -> EnterState(currentState.backState)
          }
        }
      }
    }

    /**
     * ALWAYS_SHOW_ITEMIZED_CART overrides skipping the cart for a single plain custom item.
     * skipCart and the skip-cart setting still hide it.
     */
    private fun shouldShowBuyerCart(state: Starting): Boolean =
        !state.skipCart &&
            !customerCheckoutSettings.isSkipCartScreenEnabled &&
            (features.isEnabled(Feature.ALWAYS_SHOW_ITEMIZED_CART) || !onlyHaveOneCustomItemInCart())

    private fun tipScreenEnabled(): Boolean {
      val featureEnabled = features.isEnabled(Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED)
      val tippingEnabled = transaction.tipSettings.isEnabled
      return featureEnabled && tippingEnabled
    }

    fun shouldPromptForTip(): Boolean {
      // Prompt only when the tip screen is enabled and there is no payment, or the payment's tip
      // is still null.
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
     * Drop the payment only when pre-auth tipping is on and the bill is a single-tender bill
     * payment.
     */
    private fun maybeDropPaymentForPreAuthTipping() {
      return if (tipScreenEnabled() && transaction.hasBillPayment() &&
          !transaction.hasSplitTenderBillPayment()
      ) {
        transaction.dropPayment(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER)
      } else {
        // No action if tipping is disabled, there is no bill payment, or the bill is split tender.
      }
    }

    private fun onPaymentEvent(
      currentState: BuyerCheckoutState,
      paymentEvent: PaymentEvent
    ): Reaction<BuyerCheckoutState, TenderPaymentResult> {
      // A swipe may be too weak to use, which leaves the state unchanged with a toast. Every other
      // handled event either stops the workflow or toasts.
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
      // A swipe without enough data never reaches the tender: the buyer is asked to swipe
      // straight.
      return if (swipeValidator.swipeHasEnoughData(swipe)) {
        val result = handleSwipeSuccess(swipe)
        EnterState(Stopping(result))
      } else {
        updateToast(currentState, SwipeStraight)
      }
    }

    private fun updateToast(
      currentState: BuyerCheckoutState,
      failureReason: PaymentError
    ): EnterState<BuyerCheckoutState> {
      // Always re-enters currentState so the buyer can try again. Errors not listed show no toast.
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

    private fun enterStateWaitingForCancelPermission(
      from: BuyerCheckoutState,
      ifGranted: BuyerCheckoutState,
      log: EventStreamEvent? = null
    ): EnterState<WaitingForCancelPermission> {
      return EnterState(WaitingForCancelPermission(from, ifGranted, log))
    }

    private fun initializePaymentEventHandlerWithoutNfc() {
      initializePaymentEventHandler(true)
    }

    private fun initializePaymentEventHandler(enableWithoutNfc: Boolean): Single<PaymentInputHandlerResult> {
      // Clears the previous setup first, so switching between cart, prompt and tip never leaves
      // two active inputs.
      paymentInputHandler.cancelPaymentAndDestroy()
      if (enableWithoutNfc) {
        paymentInputHandler.initializeWithoutNfc()
        return Single.never()
      }
      // Only the first result completes the Single; RxJava ignores later onSuccess calls on a
      // Single emitter.
      return Single.create<PaymentInputHandlerResult> { emitter ->
        paymentInputHandler.initializeWithNfc { result -> emitter.onSuccess(result) }
      }
    }

    private fun amountDue(): Money {
      // In a split tender, the amount is the tender being edited, or else what remains on the
      // bill.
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

    private fun stopWithProcessEmvDip(
      cardReaderInfo: CardReaderInfo
    ): EnterState<Stopping> {
      val result: TenderPaymentResult =
        if (transaction.hasSplitTenderBillPayment()) {
          // The reader info is stored on the split tender before stopping, so the tender is ready
          // for the dip.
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

    private fun handleSwipeSuccess(successfulSwipe: SwipeEvents.SuccessfulSwipe): TenderPaymentResult {
      val result: TenderPaymentResult =
        if (transaction.hasSplitTenderBillPayment()) {
          // amountDue() reads tenderInEdit, so it is taken before clearBaseTender() runs.
          val amount = amountDue()
          val tip = (tenderInEdit.clearBaseTender() as? AcceptsTips)?.tip
          // Split-tender swipes are completed here. START_BUYER_FLOW maps to Paid, and any other
          // result needs authorization.
          if (tenderCompleter.payCardTender(successfulSwipe.card, amount, tip) ==
            CompleteTenderResult.START_BUYER_FLOW) {
            Paid
          } else {
            PaidNeedToAuthorize
          }
        } else {
          // Single-tender swipes are passed back as they are.
          TenderPaymentResult.SuccessfulSwipe(successfulSwipe)
        }

      return result
    }
  }
}
