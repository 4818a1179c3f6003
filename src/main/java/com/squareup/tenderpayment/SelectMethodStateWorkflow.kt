/*
 * Drives the payment-method step of checkout as a state machine. Its states are the method list
 * and the dialogs laid over it: confirming a card-on-file charge, confirming cash, the
 * split-tender warning, and cancelling a split bill behind a permission check. render starts
 * long-lived workers for checkout logging, the X2 buyer display, auto-capture, connectivity and
 * reader-capability changes, and card reader input, and it turns screen events into actions. Each
 * action either moves to another state, which usually remembers the SelectMethodState to go back
 * to, or emits a TenderPaymentResult to the parent. Swipes, dips and card-on-file charges store a
 * tender in tenderInEdit before they emit PaidNeedToAuthorize.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.Analytics
import com.squareup.autocapture.PerformAutoCapture
import com.squareup.badbus.BadBus
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.Event.CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.Event.DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities
import com.squareup.cardreader.DippedCardTracker
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.container.PosLayering
import com.squareup.fsm.SideEffect
import com.squareup.log.CheckoutInformationEventLogger
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.pauses.PauseAndResumeRegistrar
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.BaseTender
import com.squareup.payment.tender.TenderFactory
import com.squareup.permissions.Permission
import com.squareup.permissionworkflow.PermissionRequestInput
import com.squareup.permissionworkflow.PermissionRequestOutput
import com.squareup.permissionworkflow.PermissionWorkflow
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.swipe.SwipeValidator
import com.squareup.tenderpayment.RealSelectMethodWorkflow.NfcState
import com.squareup.tenderpayment.SelectMethod.Event
import com.squareup.tenderpayment.SelectMethod.Event.BackPressed
import com.squareup.tenderpayment.SelectMethod.Event.CardSelected
import com.squareup.tenderpayment.SelectMethod.Event.CashSelected
import com.squareup.tenderpayment.SelectMethod.Event.ConfirmChargeCardOnFile
import com.squareup.tenderpayment.SelectMethod.Event.ContactlessSelected
import com.squareup.tenderpayment.SelectMethod.Event.GiftCardSelected
import com.squareup.tenderpayment.SelectMethod.Event.InvoiceSelected
import com.squareup.tenderpayment.SelectMethod.Event.OtherTenderSelected
import com.squareup.tenderpayment.SelectMethod.Event.QuickCashTenderReceived
import com.squareup.tenderpayment.SelectMethod.Event.RecordFullyCompedPayment
import com.squareup.tenderpayment.SelectMethod.Event.ReenableContactlessClicked
import com.squareup.tenderpayment.SelectMethod.Event.SecondaryTendersSelected
import com.squareup.tenderpayment.SelectMethod.Event.SplitTender
import com.squareup.tenderpayment.SelectMethod.Event.TenderOptionSelection
import com.squareup.tenderpayment.SelectMethod.Event.ThirdPartyCardSelected
import com.squareup.tenderpayment.SelectMethod.dialogStack
import com.squareup.tenderpayment.SelectMethod.onlyCard
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.tenderpayment.SelectMethodWorkflowState.CancellingBillCheckingPermissionsState
import com.squareup.tenderpayment.SelectMethodWorkflowState.CancellingBillState
import com.squareup.tenderpayment.SelectMethodWorkflowState.ConfirmingChargeCardOnFileState
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import com.squareup.tenderpayment.SelectMethodWorkflowState.ShowingCashDialogState
import com.squareup.tenderpayment.SelectMethodWorkflowState.SplitTenderWarningState
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.NfcProcessor
import com.squareup.ui.TouchEventMonitor
import com.squareup.ui.main.errors.CardFailed
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.main.errors.ReportReaderIssue
import com.squareup.ui.main.errors.TakeDipPayment
import com.squareup.ui.main.errors.TakeSwipePayment
import com.squareup.ui.main.errors.TakeTapPayment
import com.squareup.ui.settings.paymentdevices.CardReaderOracle
import com.squareup.ui.settings.paymentdevices.CardReaderOracleFilters
import com.squareup.util.Device
import com.squareup.util.rx2.Observables
import com.squareup.util.toV2Observable
import com.squareup.util.tuple.Quintuple
import com.squareup.x2.MaybeX2SellerScreenRunner
import io.reactivex.BackpressureStrategy.BUFFER
import io.reactivex.Completable
import java.util.EnumSet
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.rx2.asWorker

/**
 * Every action here updates SelectMethodWorkflowState and may emit one TenderPaymentResult to the
 * parent.
 */
private typealias TenderWorkflowAction = WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult>

/**
 * Takes StartArgs as props. Its rendering maps PosLayering to legacy screens: onlyCard for the
 * method list, dialogStack when a dialog sits over the list, and an empty map while the permission
 * child runs.
 */
class SelectMethodStateWorkflow @Inject constructor(
  internal val analytics: Analytics,
  private val bus: BadBus,
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val cardReaderOracle: CardReaderOracle,
  internal val changeHudToaster: ChangeHudToaster,
  internal val checkoutInformationEventLogger: CheckoutInformationEventLogger,
  internal val completer: TenderCompleter,
  private val connectivityMonitor: ConnectivityMonitor,
  private val device: Device,
  internal val dippedCardTracker: DippedCardTracker,
  private val features: Features,
  internal val manualCardEntryScreenDataHelper: ManualCardEntryScreenDataHelper,
  private val nfcProcessor: NfcProcessor,
  private val offlineModeMonitor: OfflineModeMonitor,
  private val pauseAndResumeRegistrar: PauseAndResumeRegistrar,
  private val paymentInputHandler: PaymentInputHandler,
  private val permissionWorkflow: PermissionWorkflow,
  private val screenDataRenderer: SelectMethodWorkflowScreenDataRenderer,
  private val selectMethodScreensFactory: SelectMethodScreensFactory,
  internal val services: SelectMethodWorkflowServices,
  private val settings: AccountStatusSettings,
  internal val swipeValidator: SwipeValidator,
  internal val tenderFactory: TenderFactory,
  internal val tenderInEdit: TenderInEdit,
  internal val touchEventMonitor: TouchEventMonitor,
  internal val transaction: Transaction,
  internal val tutorialCore: TutorialCore,
  internal val x2SellerScreenRunner: MaybeX2SellerScreenRunner
) : StatefulWorkflow<StartArgs,
    SelectMethodWorkflowState,
    TenderPaymentResult,
    Map<PosLayering, Screen<*, *>>>(),
  SelectMethodV2Workflow
{
  // Receiver for actionInState blocks. currentState is the state already checked to be of the
  // expected subtype. nextState starts equal to it and is what the block reassigns. output stays
  // null unless setOutput is called.
  class TypeSafeUpdater<StateT, SafeStateT : StateT, OutputT : Any>(
    val currentState: SafeStateT,
    var nextState: StateT = currentState
  ) {
    /**
     * Null means the action emits nothing; a second setOutput call in the same block replaces the
     * first.
     */
    internal var output: OutputT? = null

    fun setOutput(output: OutputT) {
      this.output = output
    }
  }

  // Builds an action that only runs when the state is of type ExpectedStateT and throws otherwise,
  // for example when a dialog event arrives after the workflow has left that dialog's state.
  // Unlike plain action blocks, any output set here goes through performOutputSideEffect before it
  // reaches the parent.
  private inline fun <reified ExpectedStateT : SelectMethodWorkflowState> actionInState(
    crossinline apply: TypeSafeUpdater<SelectMethodWorkflowState, ExpectedStateT, TenderPaymentResult>.() -> Unit
  ): TenderWorkflowAction {
    return action {
      // Reads nextState rather than a state captured during render, so the check sees the state at
      // the moment the action is applied.
      val currentStateTyped = nextState as? ExpectedStateT
        ?: error(
            "Unexpected WorkflowAction.apply() in $nextState, expected ${ExpectedStateT::class}"
        )
      val updater = TypeSafeUpdater<SelectMethodWorkflowState, ExpectedStateT,
          TenderPaymentResult>(currentStateTyped, nextState)
      apply(updater)
      // Copies back what the block chose; if the block never assigned nextState, the state stays
      // as it was.
      nextState = updater.nextState
      updater.output?.let {
        // The tutorial post and the HUD toast run before the output is set, and only when there is
        // an output.
        performOutputSideEffect(it)
        setOutput(it)
      }
    }
  }

  // Restores the state from a snapshot when there is one and passes the serializer a lambda that
  // builds a fresh SelectMethodState. A null snapshot goes straight to a fresh state.
  override fun initialState(
    props: StartArgs,
    snapshot: Snapshot?
  ): SelectMethodWorkflowState =
    snapshot?.let {
      SelectMethodWorkflowStateSerializer.fromSnapshot(it) {
        initialSelectMethodState(props)
      }
    } ?: initialSelectMethodState(props)

  private fun initialSelectMethodState(
    startArgs: StartArgs
  ): SelectMethodState {

    // A random readerSessionId is part of the reader worker's key, so replacing it later restarts
    // the wait for card input.
    return SelectMethodState(
        readerSessionId = UUID.randomUUID(),

        showSecondaryMethods = startArgs.restartSelectMethodData.showSecondaryMethods,

        splitTenderAmount = if (transaction.hasSplitTenderBillPayment()) startArgs.amountDue else null,

        nfcState = NfcState.DISABLED,

        displayedAmount = getTenderAmount(startArgs),

        isConnectedToNetwork = connectivityMonitor.isConnected,
        isInOfflineMode = offlineModeMonitor.isInOfflineMode,
        toastData = SelectMethod.ToastData(SelectMethod.ToastDataType.NONE),
        readerCapabilities = EnumSet.noneOf(ConnectedReaderCapabilities::class.java),
        completedTenders = services.completedTenders(),
        buyerCheckoutEnabled = features.isEnabled(Features.Feature.BUYER_CHECKOUT),
        preAuthTipRequired = features.isEnabled(Features.Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED),
        tipEnabled = transaction.tipSettings.isEnabled,
        isRunningState = pauseAndResumeRegistrar.isRunning
    )
  }

  // Delegates to the same serializer that initialState reads from, so the two formats must stay in
  // step.
  override fun snapshotState(state: SelectMethodWorkflowState) =
    SelectMethodWorkflowStateSerializer.snapshotState(state)

  // Runs once while its key stays in the render: it starts checkout logging if that has not
  // started yet and shows any pending change HUD.
  private val startCheckoutSideEffect = Worker.createSideEffect {
    checkoutInformationEventLogger.startCheckoutIfHasNot()
    changeHudToaster.toastIfAvailable()
  }

  // Logs a checkout tap for every touch event while the worker runs.
  private val touchEventLoggerSideEffect = Completable.create { emitter ->
    emitter.setDisposable(
        touchEventMonitor.observeTouchEvents().toV2Observable()
            .subscribe { checkoutInformationEventLogger.tap() }
    )
  }
      .asWorker()

  // render keys this by a state name, so the screen-shown log is written again each time that key
  // changes.
  private val checkoutLoggerShowScreenSideEffect = Worker.createSideEffect {
    checkoutInformationEventLogger.showScreen()
  }

  // At start this only prompts the X2 display when a split-tender bill payment already exists;
  // promptForPayment does nothing unless the device is Hodor.
  private val x2InitialPromptForPaymentSideEffectWorker = Worker.createSideEffect {
    if (transaction.hasSplitTenderBillPayment()) {
      promptForPayment()
    }
  }

  // Keeps only the transitions from "not ready" to "ready".
  private fun falseThenTrueFilter(values: List<Boolean>) =
    values.size >= 2 && !values[0] && values[1]

  // Posts a tutorial event. render keys it by the whole state's string, so it runs again on every
  // state change while the secondary methods are shown.
  private val nonCardSelectedTutorialSideEffectWorker = Worker.createSideEffect {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
  }

  // Emits whenever connectivity, offline mode, reader capabilities, buyer checkout or the
  // running state changes.
  private val stateChangedWorker: Worker<Quintuple<InternetState, Boolean, EnumSet<ConnectedReaderCapabilities>, Boolean, Boolean>> =
    Observables.combineLatest(
        connectivityMonitor.internetState(),
        offlineModeMonitor.offlineMode(),
        cardReaderOracle.readerStates()
            .compose(CardReaderOracleFilters.asCapabilities(features)).toV2Observable(),
        features.featureEnabled(Features.Feature.BUYER_CHECKOUT),
        pauseAndResumeRegistrar.isRunningState
    )
        .asWorker()

  // Called on every state change. Workers registered again under the same key keep running, new
  // keys start new workers, and keys left out stop their workers. So the keys below decide when
  // each side effect repeats.
  override fun render(
    props: StartArgs,
    state: SelectMethodWorkflowState,
    context: RenderContext<SelectMethodWorkflowState, in TenderPaymentResult>
  ): Map<PosLayering, Screen<*, *>> {
    context.runningWorker(startCheckoutSideEffect, "StartSideEffect")
    context.runningWorker(touchEventLoggerSideEffect, "TouchMonitor")
    context.runningWorker(x2InitialPromptForPaymentSideEffectWorker, "Start#X2PromptForPayment")
    // Each payment-method selection on the X2 display becomes an action, and that action only
    // emits on Hodor devices.
    context.runningWorker(
        x2SellerScreenRunner.onPaymentMethodSelected().asWorker(), "X2PaymentMethodSelected"
    ) {
      x2PaymentMethodSelectedAction()
    }
    // buffer(2, 1) emits overlapping pairs of consecutive values, such as [false, true] and then
    // [true, true]. Only the first of these passes the filter, so the reader session restarts once
    // for each change to ready, not on every repeated true.
    context.runningWorker(
        x2SellerScreenRunner.branReady()
            .buffer(2, 1)
            .filter { falseThenTrueFilter(it) }
            .asWorker(),
        "X2BranReady"
    ) { x2BranConnectedAction() }
    // An auto-capture bus event emits PaidNeedToAuthorize in whatever state is current, because
    // the action is a plain one.
    context.runningWorker(
        bus.events(PerformAutoCapture::class.java).asWorker(), "PerformAutoCapture"
    ) { onPerformAutoCaptureAction() }

    // While a toast is pending, a one-shot worker clears it on the next pass. After that the
    // condition is false and the worker is no longer registered.
    if (state.selectMethodState.toastData.type != SelectMethod.ToastDataType.NONE) {
      context.runningWorker(Worker.from { }) {
        unsetToastDataAction(state)
      }
    }
    // Fires on each emission of the five combined inputs. The action copies the state captured by
    // this render, so it only changes something when that state is a SelectMethodState.
    context.runningWorker(stateChangedWorker, "OnStateChanged") {
        (internetState, isInOfflineMode, readerCapabilities, buyerCheckoutEnabled, isRunningState) ->
      updateSelectMethodStateAction(
          state,
          internetState == InternetState.CONNECTED,
          isInOfflineMode,
          buyerCheckoutEnabled,
          isRunningState,
          props,
          readerCapabilities
      )
    }

    // For the list state the key includes showSecondaryMethods, so switching between the primary
    // and secondary lists logs a new screen. Other states are keyed by class name alone.
    val stateForLogging = when (state) {
      is SelectMethodState ->
        "${state::class.java.simpleName}#${state.selectMethodState.showSecondaryMethods}"
      else ->
        state::class.java.simpleName
    }
    context.runningWorker(checkoutLoggerShowScreenSideEffect, stateForLogging)

    // Card reader worker.
    val selectMethodState = state.selectMethodState
    // No card input is awaited while the app is not running; the worker stops and starts again as
    // isRunningState changes.
    if (selectMethodState.isRunningState) {
      val readerSessionId = selectMethodState.readerSessionId
      // enableNfc and the session id are both in the key below, so a change to either one restarts
      // awaitPaymentEvent with the new setting.
      val enableNfc = shouldEnableNfcField(selectMethodState)
      // BUFFER keeps every payment event while the stream is turned into a Flow-based worker,
      // instead of dropping events that arrive faster than they are handled.
      val readerWorker = paymentInputHandler
          .awaitPaymentEvent(enableNfc)
          .toFlowable(BUFFER)
          .asFlow()
          .asWorker()
      context.runningWorker(readerWorker, "ReaderState:$enableNfc:$readerSessionId") {
        // Reader outputs are plain actions, so they apply in any state and do not call
        // performOutputSideEffect.
        when (it) {
          is PaymentInputHandlerOutput.PaymentEventReceived -> when (val paymentEvent = it.paymentEvent) {
            is TakeSwipePayment -> onPaymentReceivedTakeSwipePayment(paymentEvent, state, props)
            is TakeDipPayment -> onPaymentReceivedTakeDipPayment(paymentEvent)
            is TakeTapPayment -> onPaymentReceivedTakeTapPayment(paymentEvent)
            is ReportReaderIssue -> onPaymentReceivedReportReaderIssue(paymentEvent)
            is CardFailed -> onPaymentReceivedCardFailed(paymentEvent, state)
          }
          // An NFC status change leaves both the state and the output as they are.
          PaymentInputHandlerOutput.NfcStatusChanged -> WorkflowAction.noAction()
        }
      }
    }

    return when (state) {
      is SelectMethodState -> {
        // Prompts the X2 display on entering this state. The constant key stops it from repeating
        // while only the data inside the state changes.
        context.runningWorker(
            Worker.createSideEffect {
              promptForPayment()
            }, "SelectMethodState#X2PromptForPayment"
        )
        // Maps each screen event to its action and sends it. The when must cover every Event case,
        // so a new event needs a branch here.
        val eventHandler = WorkflowInput<SelectMethod.Event> { event ->
          context.actionSink.send(when (event) {
            BackPressed -> onBackPressedAction()
            CashSelected -> onCashSelectedAction()
            CardSelected -> onCardSelectedAction()
            GiftCardSelected -> onGiftCardSelectedAction()
            is OtherTenderSelected -> onOtherTenderSelectedAction(event.tender, event.tenderName)
            ThirdPartyCardSelected -> onThirdPartyCardSelectedAction()
            InvoiceSelected -> onInvoiceSelectedAction()
            Event.CardOnFileSelected -> onCardOnFileSelectedAction()
            Event.AddGiftCardSelected -> onAddGiftCardSelectedAction()
            is ConfirmChargeCardOnFile ->
              onConfirmChargeCardOnFileAction(
                  event.tenderedAmount,
                  event.instrumentToken,
                  event.cardNameAndNumber
              )
            is QuickCashTenderReceived ->
              onQuickCashTenderReceivedAction(props, event.tenderedAmount)
            SecondaryTendersSelected -> onSecondaryTendersSelectedAction()
            SplitTender -> onSplitTenderAction()
            ReenableContactlessClicked -> onReenableContactlessClickedAction()
            is RecordFullyCompedPayment -> onRecordFullyCompedPaymentAction(event.amount)
            ContactlessSelected -> onContactlessSelectedAction()
            is TenderOptionSelection -> onTenderOptionSelectedAction(event.tenderOption)
          })
        }
        // Screen data is built from the rendered list state, so it reflects the latest values
        // copied in by updateSelectMethodStateAction.
        val screenData = createSelectMethodScreenData(props, eventHandler, state)
        // The secondary list also registers the non-card tutorial post.
        if (state.showSecondaryMethods) {
          context.runningWorker(nonCardSelectedTutorialSideEffectWorker, state.toString())
          onlyCard(
              selectMethodScreensFactory.createSecondarySelectMethodScreen(
                  screenData,
                  state.completedTenders,
                  eventHandler
              )
          )
        } else {
          onlyCard(
              selectMethodScreensFactory.createPrimarySelectMethodScreen(
                  screenData,
                  state.completedTenders,
                  eventHandler
              )
          )
        }
      }
      is ConfirmingChargeCardOnFileState -> {
        // Behind a dialog the method list gets a disabled input, so taps on it send nothing while
        // the dialog is up.
        val eventHandler = WorkflowInput.disabled<SelectMethod.Event>()
        val screenData =
          createSelectMethodScreenData(props, eventHandler, state.previousSelectMethodState)
        // The dialog shows the amount due from getTenderAmount. The tenderedAmount kept in the
        // state is what confirmChargeCardOnFileDialogChargeAction later charges.
        val tenderAmount = getTenderAmount(props)
        val chargeCardOnFileDialogScreenData =
          ConfirmChargeCardOnFileDialog.ScreenData(
              amountDue = tenderAmount,
              customerName = transaction.customerDisplayNameOrBlank,
              cardNameAndNumber = state.cardNameAndNumber,
              instrumentToken = state.instrumentToken
          )
        dialogStack(
            selectMethodScreensFactory.createSelectMethodScreenForBackground(
                screenData,
                state.previousSelectMethodState.showSecondaryMethods
            ),
            selectMethodScreensFactory.createConfirmChargeCardOnFileDialogScreen(
                chargeCardOnFileDialogScreenData
            ) {
              // Both dialog choices return to the list; only ChargeCardOnFile builds a tender and
              // emits an output.
              context.actionSink.send(when (it) {
                ConfirmChargeCardOnFileDialog.Event.DoNotChargeCardOnFile ->
                  confirmChargeCardOnFileDialogDoNotChargeAction()
                is ConfirmChargeCardOnFileDialog.Event.ChargeCardOnFile ->
                  confirmChargeCardOnFileDialogChargeAction()
              })
            }
        )
      }
      is CancellingBillState -> {
        val eventHandler = WorkflowInput.disabled<SelectMethod.Event>()
        val screenData =
          createSelectMethodScreenData(props, eventHandler, state.previousSelectMethodState)
        // The cancel dialog shows the amount due taken from the background screen data.
        dialogStack(
            selectMethodScreensFactory.createSelectMethodScreenForBackground(
                screenData,
                state.previousSelectMethodState.showSecondaryMethods
            ),
            selectMethodScreensFactory.createCancelSplitTenderTransactionDialogScreen(
                screenData.amountDue
            ) {
              context.actionSink.send(when (it) {
                CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION -> cancellingBillConfirmAction()
                DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION -> cancellingBillDismissAction()
              })
            }
        )
      }
      is CancellingBillCheckingPermissionsState -> {
        // Renders the permission workflow for CANCEL_BUYER_FLOW. Success cancels the bill and
        // Cancelled goes back to the method list.
        context.renderChild(
            permissionWorkflow,
            PermissionRequestInput.ExplicitAccess(Permission.CANCEL_BUYER_FLOW)
        ) {
          when (it) {
            is PermissionRequestOutput.Success -> cancellingBillCheckingPermissionsSuccess()
            is PermissionRequestOutput.Cancelled -> cancellingBillCheckingPermissionsCancelled()
          }
        }
        // Returns no screens from this workflow; the child's rendering is not used here.
        emptyMap()
      }
      is SplitTenderWarningState -> {
        val eventHandler = WorkflowInput.disabled<SelectMethod.Event>()
        val screenData =
          createSelectMethodScreenData(props, eventHandler, state.previousSelectMethodState)
        dialogStack(
            selectMethodScreensFactory.createSelectMethodScreenForBackground(
                screenData,
                state.previousSelectMethodState.showSecondaryMethods
            ),
            selectMethodScreensFactory.createSplitTenderWarningDialogScreen {
              // Dismissing the warning only goes back to the method list and does not start a
              // split.
              context.actionSink.send(splitTenderWarningDismissed())
            }
        )
      }
      is ShowingCashDialogState -> {
        val eventHandler = WorkflowInput.disabled<SelectMethod.Event>()
        val screenData =
          createSelectMethodScreenData(props, eventHandler, state.previousSelectMethodState)
        // tenderedAmount is the displayedAmount captured when cash was chosen in
        // onCashSelectedAction.
        val dialogScreenData = ConfirmCollectCashDialog.ScreenData(state.tenderedAmount)
        dialogStack(
            selectMethodScreensFactory.createSelectMethodScreenForBackground(
                screenData,
                state.previousSelectMethodState.showSecondaryMethods
            ),
            selectMethodScreensFactory.createConfirmCollectCashDialogScreen(
                dialogScreenData
            ) {
              context.actionSink.send(
                  when (it) {
                    is ConfirmCollectCashDialog.Event.ConfirmCollectCash ->
                      onConfirmCollectCashAction(
                          state.previousSelectMethodState,
                          props,
                          it.tenderedAmount
                      )
                    ConfirmCollectCashDialog.Event.DismissCollectCash -> onDismissCollectCashAction()
                  }
              )
            }
        )
      }
    }
  }

  // A swipe that fails strict validation or has a bad expiration date only flags the next tender,
  // with no state change and no output. A valid swipe becomes the tender in edit for the current
  // tender amount, and the parent is asked to authorize it.
  private fun onPaymentReceivedTakeSwipePayment(
    paymentEvent: TakeSwipePayment,
    state: SelectMethodWorkflowState,
    startArgs: StartArgs
  ): TenderWorkflowAction = action {
    if (!paymentEvent.swipePassesStrictValidation ||
        !swipeValidator.validateExpirationDate(paymentEvent.swipe.card)
    ) {
      // The card can't be charged; flag it so the next tender reports the invalid swipe.
      dippedCardTracker.setIsNextTenderInvalidSwipe(true)
      return@action
    }
    tenderInEdit.tender = tenderFactory.createTender(paymentEvent.swipe.card, getTenderAmount(startArgs))
    // In a split-tender bill the list moves to the secondary methods, so coming back to this step
    // shows those instead of the primary list.
    if (transaction.hasSplitTenderBillPayment() && !state.selectMethodState.showSecondaryMethods) {
      nextState = state.selectMethodState.copy(showSecondaryMethods = true)
    }
    setOutput(TenderPaymentResult.PaidNeedToAuthorize)
  }

  private fun onPaymentReceivedTakeDipPayment(paymentEvent: TakeDipPayment): TenderWorkflowAction =
      action {
        // Builds a dip tender from the reader info and keeps any note already on the tender in
        // edit.
        tenderInEdit.tender = tenderFactory.createTenderForDip(paymentEvent.cardReaderInfo, tenderInEdit.note)
        setOutput(TenderPaymentResult.PaidNeedToAuthorize)
      }

  private fun onPaymentReceivedTakeTapPayment(paymentEvent: TakeTapPayment): TenderWorkflowAction =
      action {
        // Passes the contactless result straight to the parent; no tender is built here.
        setOutput(TenderPaymentResult.ProcessContactless(paymentEvent.smartPaymentResult))
      }

  private fun onPaymentReceivedReportReaderIssue(
    paymentEvent: ReportReaderIssue
  ): TenderWorkflowAction = action {
    // Leaves the state unchanged and hands the reader issue to the parent.
    setOutput(TenderPaymentResult.ExitWithReaderIssue(paymentEvent.issue))
  }

  // Reports the failure to the parent from any state, but only the list state gets a new session.
  private fun onPaymentReceivedCardFailed(
    paymentEvent: CardFailed,
    state: SelectMethodWorkflowState
  ): TenderWorkflowAction = action {
    // Restart the reader session so another card can be read.
    if (state is SelectMethodState) {
      nextState = state.copy(readerSessionId = UUID.randomUUID())
    }
    setOutput(TenderPaymentResult.ShowCardFailed(paymentEvent))
  }

  // From the primary list, a split bill (splitTenderAmount set) opens the cancel dialog; otherwise
  // the parent gets Back.
  private fun onBackPressedAction(): TenderWorkflowAction = actionInState<SelectMethodState> {
    if (currentState.showSecondaryMethods) {
      // Back from the secondary methods returns to the primary ones.
      nextState = currentState.copy(showSecondaryMethods = false)
    } else if (currentState.splitTenderAmount != null) {
      nextState = CancellingBillState(currentState)
    } else {
      setOutput(TenderPaymentResult.Back)
    }
  }

  // Opens the cash confirmation with displayedAmount as the tendered amount; nothing is charged
  // until the dialog is confirmed.
  private fun onCashSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    nextState = ShowingCashDialogState(currentState, currentState.displayedAmount)
  }

  private fun onCardSelectedAction(): TenderWorkflowAction = actionInState<SelectMethodState> {
    // Manual card entry is shown with the entry helper's screen data (as the first commit's
    // SelectMethodStateWorkflowOnCardSelectedAction does: the helper has no request list, and a
    // manual tender has no card to authorize before the entry screen takes one).
    setOutput(TenderPaymentResult.PayCard(manualCardEntryScreenDataHelper.screenData))
  }

  private fun onGiftCardSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(TenderPaymentResult.PayGiftCard)
  }

  // The completer records the other tender and toTenderPaymentResult maps its result; an
  // offline-limit result throws there.
  private fun onOtherTenderSelectedAction(
    tender: TenderSettings.Tender,
    tenderName: String
  ): TenderWorkflowAction = actionInState<SelectMethodState> {
    setOutput(completer.payOtherTender(tender, tenderName).toTenderPaymentResult())
  }

  private fun onThirdPartyCardSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(TenderPaymentResult.RecordCardPayment)
  }

  private fun onInvoiceSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(TenderPaymentResult.CreateInvoice)
  }

  // Pays with card on file for the attached customer, or asks the parent to pick a customer first
  // when the transaction has none.
  private fun onCardOnFileSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(
        if (transaction.hasCustomer()) {
          TenderPaymentResult.PayCardOnFileWithCurrentCustomer
        } else {
          TenderPaymentResult.SelectCustomerAndPayCardOnFile
        }
    )
  }

  // Same output as onGiftCardSelectedAction, so the parent handles both events the same way.
  private fun onAddGiftCardSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(TenderPaymentResult.PayGiftCard)
  }

  // Only keeps the details for the confirmation dialog; the tender is built later in
  // confirmChargeCardOnFileDialogChargeAction.
  private fun onConfirmChargeCardOnFileAction(
    tenderedAmount: Money,
    instrumentToken: String,
    cardNameAndNumber: String
  ): TenderWorkflowAction = actionInState<SelectMethodState> {
    nextState =
      ConfirmingChargeCardOnFileState(
          previousSelectMethodState = currentState,
          tenderedAmount = tenderedAmount,
          instrumentToken = instrumentToken,
          cardNameAndNumber = cardNameAndNumber
      )
  }

  // Quick cash skips the confirmation dialog and pays at once against the current tender amount.
  private fun onQuickCashTenderReceivedAction(
    startArgs: StartArgs,
    tenderedAmount: Money
  ): TenderWorkflowAction = actionInState<SelectMethodState> {
    setOutput(
        completer.payCashTender(tenderedAmount, getTenderAmount(startArgs)).toTenderPaymentResult()
    )
  }

  // A plain action rather than actionInState, so it calls performOutputSideEffect itself before
  // setting the output. It returns to the list state it was given, whatever the current state is.
  private fun onConfirmCollectCashAction(
    state: SelectMethodState,
    startArgs: StartArgs,
    tenderedAmount: Money
  ): TenderWorkflowAction = action {
    val result =
      completer.payCashTender(tenderedAmount, getTenderAmount(startArgs)).toTenderPaymentResult()
    nextState = state
    performOutputSideEffect(result)
    setOutput(result)
  }

  private fun onDismissCollectCashAction(): TenderWorkflowAction =
      actionInState<ShowingCashDialogState> {
    // Drops the cash dialog without paying and goes back to the list as it was.
    nextState = currentState.previousSelectMethodState
  }

  private fun onSecondaryTendersSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    // Only switches the list; the Back handling switches it back.
    nextState = currentState.copy(showSecondaryMethods = true)
  }

  // In a bill that is already split, with no split-tender authorization pending, only the warning
  // is shown. Otherwise the parent is asked to show the separate tenders.
  private fun onSplitTenderAction(): TenderWorkflowAction = actionInState<SelectMethodState> {
    if (transaction.hasSplitTenderBillPayment() && !dippedCardTracker.isPendingSplitTenderAuth) {
      nextState = SplitTenderWarningState(currentState)
      return@actionInState
    }
    setOutput(TenderPaymentResult.ShowSeparateTenders)
  }

  private fun onReenableContactlessClickedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    // A new session id changes the reader worker's key, so awaitPaymentEvent is called again.
    nextState = currentState.copy(readerSessionId = UUID.randomUUID())
  }

  private fun onRecordFullyCompedPaymentAction(amount: Money): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    // The comped amount goes through the completer like cash and other tenders and is mapped the
    // same way.
    setOutput(completer.payCompedTender(amount).toTenderPaymentResult())
  }

  private fun onContactlessSelectedAction(): TenderWorkflowAction =
      actionInState<SelectMethodState> {
    setOutput(TenderPaymentResult.PayContactless)
  }

  private fun onTenderOptionSelectedAction(
    tenderOption: TenderOption.TenderOptionKey
  ): TenderWorkflowAction = actionInState<SelectMethodState> {
    // Hands the chosen option key to the parent without changing the state.
    setOutput(TenderPaymentResult.TenderOptionSelected(tenderOption))
  }

  private fun confirmChargeCardOnFileDialogDoNotChargeAction(): TenderWorkflowAction =
      actionInState<ConfirmingChargeCardOnFileState> {
    // Declining the charge keeps the list state that was saved before the dialog opened.
    nextState = currentState.previousSelectMethodState
  }

  // Builds the card-on-file tender from the stored details, returns to the list and asks the
  // parent to authorize, all in one action.
  private fun confirmChargeCardOnFileDialogChargeAction(): TenderWorkflowAction =
      actionInState<ConfirmingChargeCardOnFileState> {
    tenderInEdit.tender = tenderFactory.createCardOnFileTender(
        currentState.tenderedAmount,
        currentState.instrumentToken,
        currentState.cardNameAndNumber
    )
    nextState = currentState.previousSelectMethodState
    setOutput(TenderPaymentResult.PaidNeedToAuthorize)
  }

  // Reports the completed tenders of the list state as cancelled and then emits
  // CanceledBillPayment; nextState stays this permission state.
  private fun cancellingBillCheckingPermissionsSuccess(): TenderWorkflowAction =
      actionInState<CancellingBillCheckingPermissionsState> {
    completer.onMultipartTenderCancelled(currentState.previousSelectMethodState.completedTenders)
    setOutput(TenderPaymentResult.CanceledBillPayment)
  }

  private fun cancellingBillCheckingPermissionsCancelled(): TenderWorkflowAction =
      actionInState<CancellingBillCheckingPermissionsState> {
    // Denied or cancelled permission goes back to the list without cancelling anything.
    nextState = currentState.previousSelectMethodState
  }

  private fun splitTenderWarningDismissed(): TenderWorkflowAction =
      actionInState<SplitTenderWarningState> {
    nextState = currentState.previousSelectMethodState
  }

  private fun cancellingBillConfirmAction(): TenderWorkflowAction =
      actionInState<CancellingBillState> {
    // Cancelling the bill needs permission first.
    nextState = CancellingBillCheckingPermissionsState(currentState.previousSelectMethodState)
  }

  private fun cancellingBillDismissAction(): TenderWorkflowAction =
      actionInState<CancellingBillState> {
    // Dismissing the cancel dialog leaves the split bill as it is.
    nextState = currentState.previousSelectMethodState
  }

  // Refreshes the list state with the latest inputs and recomputes displayedAmount from the
  // current StartArgs. Other states are left alone, so a change seen while a dialog is open only
  // reaches the list at the next emission after it returns.
  private fun updateSelectMethodStateAction(
    state: SelectMethodWorkflowState,
    isConnectedToNetwork: Boolean,
    isInOfflineMode: Boolean,
    buyerCheckoutEnabled: Boolean,
    isRunningState: Boolean,
    startArgs: StartArgs,
    readerCapabilities: EnumSet<ConnectedReaderCapabilities>
  ): TenderWorkflowAction = action {
    if (state is SelectMethodState) {
      nextState = state.copy(
          displayedAmount = getTenderAmount(startArgs),
          isConnectedToNetwork = isConnectedToNetwork,
          isInOfflineMode = isInOfflineMode,
          buyerCheckoutEnabled = buyerCheckoutEnabled,
          isRunningState = isRunningState,
          readerCapabilities = readerCapabilities
      )
    }
  }

  // Replaces any pending toast with NONE, so render stops registering the one-shot clearing
  // worker.
  private fun unsetToastDataAction(state: SelectMethodWorkflowState): TenderWorkflowAction =
      action {
        if (state is SelectMethodState) {
          nextState = state.copy(
              toastData = SelectMethod.ToastData(SelectMethod.ToastDataType.NONE)
          )
        }
      }

  private fun onPerformAutoCaptureAction(): TenderWorkflowAction = action {
    // Relies on the tender already in tenderInEdit; no tender is built here.
    setOutput(TenderPaymentResult.PaidNeedToAuthorize)
  }

  private fun x2PaymentMethodSelectedAction(): TenderWorkflowAction = action {
    // Only Hodor devices treat a buyer-display selection as a payment to authorize; on other
    // devices the event is ignored.
    if (x2SellerScreenRunner.isHodor) {
      setOutput(TenderPaymentResult.PaidNeedToAuthorize)
    }
  }

  private fun x2BranConnectedAction(): TenderWorkflowAction = action {
    // Reads nextState when the action is applied and gives the list state a new session id, which
    // restarts the reader worker when the buyer display becomes ready.
    val current = nextState
    if (current is SelectMethodState) {
      nextState = current.copy(readerSessionId = UUID.randomUUID())
    }
  }

  // The split-out actions map a completion result through this form.
  internal fun toTenderPaymentResult(result: TenderCompleter.CompleteTenderResult) =
    result.toTenderPaymentResult()

  /**
   * Maps the result of completing a cash or other tender to the workflow output.
   */
  private fun TenderCompleter.CompleteTenderResult.toTenderPaymentResult(): TenderPaymentResult {
    // START_BUYER_FLOW maps to Paid and START_BUYER_FLOW_AND_AUTHORIZE to PaidNeedToAuthorize. The
    // offline-limit dialog result throws IllegalStateException, and any value not listed maps to
    // Paid. Cash, other-tender and comped results all pass through here.
    return when (this) {
      TenderCompleter.CompleteTenderResult.START_BUYER_FLOW -> TenderPaymentResult.Paid
      TenderCompleter.CompleteTenderResult.START_BUYER_FLOW_AND_AUTHORIZE -> TenderPaymentResult.PaidNeedToAuthorize
      TenderCompleter.CompleteTenderResult.SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN ->
        error("Cash/Other tenders should not be authorized.")
      TenderCompleter.CompleteTenderResult.DO_NOTHING -> TenderPaymentResult.DoNothing
      TenderCompleter.CompleteTenderResult.SHOW_POS_APPLET -> TenderPaymentResult.ShowPosApplet
      else -> TenderPaymentResult.Paid
    }
  }

  /**
   * Prompts the X2 buyer display for payment; does nothing on other devices.
   */
  private fun promptForPayment() {
    // A split bill prompts with the current smart card tender. requireSmartCardTender must supply
    // one, and it must be a BaseTender.Builder, or the cast throws ClassCastException.
    if (x2SellerScreenRunner.isHodor) {
      if (transaction.hasSplitTenderBillPayment()) {
        x2SellerScreenRunner.promptForPayment(
            tenderInEdit.requireSmartCardTender() as BaseTender.Builder
        )
      } else {
        x2SellerScreenRunner.promptForPayment()
      }
    }
  }

  /**
   * Removes [value] from this set in place and returns the same set.
   */
  internal operator fun <E : Enum<E>> EnumSet<E>.minus(value: E): EnumSet<E> {
    // The receiver is changed, not copied, so every holder of this set sees the removal.
    this.remove(value)
    return this
  }

  // Both must be true before tipping gates NFC and the contactless row.
  private fun preAuthTipRequiredAndTipEnabled(
    preAuthTipRequired: Boolean,
    tipEnabled: Boolean
  ) = preAuthTipRequired && tipEnabled

  // True only when tipping does not block it and the device is connected, not in offline mode and
  // not using buyer checkout. For example, connected, online, buyer checkout off and no required
  // tip gives true. Turning on both preAuthTipRequired and tipEnabled gives false whatever the
  // other values are.
  internal fun shouldEnableNfcField(
    preAuthTipRequired: Boolean,
    tipEnabled: Boolean,
    isConnectedToNetwork: Boolean,
    isInOfflineMode: Boolean,
    buyerCheckoutEnabled: Boolean
  ) = !preAuthTipRequiredAndTipEnabled(preAuthTipRequired, tipEnabled) &&
      isConnectedToNetwork &&
      !isInOfflineMode &&
      !buyerCheckoutEnabled

  // Reads every input from the list state, so the result changes only when that state changes.
  private fun shouldEnableNfcField(selectMethodState: SelectMethodState) =
    shouldEnableNfcField(
        selectMethodState.preAuthTipRequired,
        selectMethodState.tipEnabled,
        selectMethodState.isConnectedToNetwork,
        selectMethodState.isInOfflineMode,
        selectMethodState.buyerCheckoutEnabled
    )

  // The checks run in order, so Hodor comes first: on Hodor the result is AVAILABLE even with no
  // ready readers. Otherwise readers that are not ready give DISABLED, NFC not allowed gives
  // AVAILABLE_WITHOUT_TAP, a started contactless payment gives AVAILABLE, and anything else gives
  // TIMED_OUT.
  private fun nfcState(
    isHodor: Boolean,
    areContactlessReadersReadyForPayments: Boolean,
    shouldEnableNfcField: Boolean,
    hasPaymentStartedOnContactlessReader: Boolean
  ) = when {
    isHodor -> NfcState.AVAILABLE
    !areContactlessReadersReadyForPayments -> NfcState.DISABLED
    !shouldEnableNfcField -> NfcState.AVAILABLE_WITHOUT_TAP
    hasPaymentStartedOnContactlessReader -> NfcState.AVAILABLE
    else -> NfcState.TIMED_OUT
  }

  private fun createSelectMethodScreenData(
    startArgs: StartArgs,
    events: WorkflowInput<SelectMethod.Event>,
    state: SelectMethodState
  ): SelectMethod.ScreenData {
    // with(state) makes bare names such as displayedAmount, completedTenders, toastData and
    // isInOfflineMode refer to the given state, while amounts and split counts come from the
    // transaction.
    return with(state) {
      val billAmount = transaction.amountDue
      val hasSplitTenderBillPayment = transaction.hasSplitTenderBillPayment()
      val readersAreReadyToProcess = nfcProcessor.areContactlessReadersReadyForPayments()
      // The local nfcState is computed fresh from the readers each render and hides the field of
      // the same name in the state.
      val nfcState = nfcState(
          x2SellerScreenRunner.isHodor,
          readersAreReadyToProcess,
          shouldEnableNfcField(state),
          cardReaderHubUtils.hasPaymentStartedOnContactlessReader()
      )
      // nextTender counts from the completed tenders, so two finished tenders make this the third.
      // hasMultipleSplits needs a split bill with more than one split, and the maximum and minimum
      // are built in the user's currency.
      screenDataRenderer.createSelectMethodScreenData(
          startArgs = startArgs,
          events = events,
          nfcState = nfcState,
          displayedAmount = displayedAmount,
          isConnectedToNetwork = isConnectedToNetwork,
          toastData = toastData,
          readerCapabilities = readerCapabilities,
          buyerCheckoutEnabled = buyerCheckoutEnabled,
          fullAmount = billAmount,
          maxAmount =
            MoneyBuilder.of(transaction.transactionMaximum, settings.userSettings.currency),
          minAmount =
            MoneyBuilder.of(transaction.transactionMinimum, settings.userSettings.currency),
          amountDueIsZero = MoneyMath.isZero(billAmount),
          hasMultipleSplits =
            hasSplitTenderBillPayment && transaction.numSplitsTotal > 1,
          showContactless =
            showContactlessRow(
                preAuthTipRequired = preAuthTipRequired,
                tipEnabled = tipEnabled,
                readersAreReadyToProcess = readersAreReadyToProcess,
                buyerCheckoutEnabled = buyerCheckoutEnabled
            ),
          showGiftCard = transaction.customerDisplayNameOrBlank.isNotEmpty(),
          hasSplitTenderBillPayment = hasSplitTenderBillPayment,
          nextTender = completedTenders.size.toLong() + 1,
          numSplitsTotal = transaction.numSplitsTotal,
          splitTenderState = splitTenderState(
              startArgs,
              billAmount,
              transaction.isTakingPaymentFromInvoice
          ),
          splitTenderLabel = splitTenderLabel(
              startArgs,
              hasSplitTenderBillPayment
          ) { events.sendEvent(SplitTender) },
          creditCardOption = transaction.cardOption(),
          isHodor = x2SellerScreenRunner.isHodor,
          countryCode = settings.userSettings.countryCode,
          isTablet = device.isTablet,
          savedGiftCard = transaction.customerGiftCardInstrumentDetails,
          savedNonGiftCard = transaction.customerNonGiftCardInstrumentDetails,
          isInOfflineMode = isInOfflineMode
      )
    }
  }

  // Order matters. A bill equal to zeroDollar with split tender enabled gives DISABLED before the
  // invoice check. An invoice payment hides the option, a bill equal to zeroDollar otherwise hides
  // it, and only any other bill with split tender enabled gets NORMAL.
  private fun splitTenderState(
    startArgs: StartArgs,
    billAmount: Money,
    isTakingPaymentFromInvoice: Boolean
  ): SelectMethod.SplitTenderState {
    // Built in the bill's currency, so the comparisons below turn on the amount and not on a
    // currency mismatch.
    val zeroDollar = Money(Money.DEFAULT_AMOUNT.toLong(), billAmount.currency_code)
    return when {
      startArgs.splitTenderEnabled && billAmount == zeroDollar ->
        SelectMethod.SplitTenderState.DISABLED
      isTakingPaymentFromInvoice -> SelectMethod.SplitTenderState.HIDDEN
      billAmount == zeroDollar -> SelectMethod.SplitTenderState.HIDDEN
      startArgs.splitTenderEnabled -> SelectMethod.SplitTenderState.NORMAL
      else -> SelectMethod.SplitTenderState.HIDDEN
    }
  }

  private fun splitTenderLabel(
    startArgs: StartArgs,
    hasSplitTenderBillPayment: Boolean,
    onSplitTender: () -> Unit
  ): SelectMethod.TextData {
    // Edited split bills show the edit-split text, other split bills the split-again text, and
    // unsplit bills the plain split text.
    val text = when {
      hasSplitTenderBillPayment && startArgs.hasEditedSplit ->
        R.string.split_tender_edit_split
      hasSplitTenderBillPayment ->
        R.string.split_tender_again
      else ->
        R.string.split_tender
    }
    // The tap side effect sends SplitTender through the same event input as the screen, so it
    // reaches onSplitTenderAction.
    return SelectMethod.TextData(
        text,
        null,
        null,
        SideEffect {
          onSplitTender()
        },
        null
    )
  }

  // The row shows only when preAuthTipRequired and tipEnabled are both true, the readers are ready
  // and buyer checkout is off.
  private fun showContactlessRow(
    preAuthTipRequired: Boolean,
    tipEnabled: Boolean,
    readersAreReadyToProcess: Boolean,
    buyerCheckoutEnabled: Boolean
  ) =
    preAuthTipRequiredAndTipEnabled(preAuthTipRequired, tipEnabled) &&
        readersAreReadyToProcess &&
        !buyerCheckoutEnabled

  // A split bill uses the per-split amount from StartArgs; otherwise it uses the whole transaction
  // amount due. This feeds the tenders, the displayed amount and the card-on-file dialog.
  internal fun getTenderAmount(startArgs: StartArgs): Money =
    if (transaction.hasSplitTenderBillPayment()) startArgs.amountDue else transaction.amountDue

  // Runs for each output set through actionInState and for confirmed cash. The tutorial text
  // depends on whether the card option should be enabled, and the result is posted with it.
  internal fun performOutputSideEffect(result: TenderPaymentResult) {
    tutorialCore.post(
        if (transaction.cardOptionShouldBeEnabled()) {
          "Leaving SelectMethodScreen, card amount in range"
        } else {
          "Leaving SelectMethodScreen"
        }, result
    )
    // The HUD toast runs again on leaving this step, as it does at start in
    // startCheckoutSideEffect.
    changeHudToaster.toastIfAvailable()
  }

  companion object {
    // Marker amount for a custom cash value.
    @JvmField internal val CUSTOM_CASH_VALUE = Money(-1L, Money.DEFAULT_CURRENCY_CODE)
  }
}
