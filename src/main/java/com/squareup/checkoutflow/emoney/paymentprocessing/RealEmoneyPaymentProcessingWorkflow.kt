/*
 * Drives an e-money tap payment as a state machine that starts at PaymentIdle(WaitingForTap). Each
 * render gives the TMN starter child an Action derived from the state. While a payment runs, three
 * workers feed the reader's authorization request, the server's add-tenders response and reader
 * display requests into the state. Reader and server results may arrive in either order: the
 * ProcessingPayment sub-states record which came first, and the second moves to PaymentComplete. A
 * MiryoOutput switches to InMiryo, where the miryo child renders and its outputs resume or end the
 * payment.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.checkoutflow.emoney.EmoneyBrandUtil
import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.checkoutflow.emoney.EmoneyIconFactory
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoInput
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoOutput
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoWorkflow
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingResult.EmoneyAbort
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingResult.EmoneySuccess
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.CancelRequested
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.InMiryo
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.PaymentComplete
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.PaymentError
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.PaymentError.EmoneyErrorType
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.PaymentIdle
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.PaymentIdle.EmoneyIdleType
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.ProcessingPayment
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingState.WaitingForRetap
import com.squareup.container.PosLayering
import com.squareup.dipper.events.TmnEvent.OnTmnDisplayRequestEvent
import com.squareup.money.MoneyBuilder
import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.protos.common.Money
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.tmn.Action
import com.squareup.tmn.TmnInput
import com.squareup.tmn.TmnObservablesHelper
import com.squareup.tmn.TmnOutput
import com.squareup.tmn.TmnStarterWorkflow
import com.squareup.tmn.TmnTransactionType
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.WorkflowAction.Companion.noAction
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.runningWorker

private typealias Action_ = WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>

/**
 * Runs a TMN payment on the reader. When the reader asks for authorization the e-money tender goes
 * on the bill and is authorized; the payment is complete once both the reader and the server
 * succeeded. A card write cut off midway is resolved in miryo.
 */
internal class RealEmoneyPaymentProcessingWorkflow @Inject constructor(
  private val tmnStarterWorkflow: TmnStarterWorkflow,
  private val tmnObservablesHelper: TmnObservablesHelper,
  private val addTenderProcessor: EmoneyAddTenderProcessor,
  private val miryoWorkflow: EmoneyMiryoWorkflow,
  private val emoneyIconFactory: EmoneyIconFactory
) : StatefulWorkflow<EmoneyPaymentProcessingInput, EmoneyPaymentProcessingState,
    EmoneyPaymentProcessingResult, Map<PosLayering, Screen<*, *>>>(),
    EmoneyPaymentProcessingWorkflow {

  // The snapshot is not read, so a restored workflow starts over waiting for a tap; snapshotState
  // writes nothing either.
  override fun initialState(
    props: EmoneyPaymentProcessingInput,
    snapshot: Snapshot?
  ): EmoneyPaymentProcessingState = PaymentIdle(EmoneyIdleType.WaitingForTap)

  override fun render(
    props: EmoneyPaymentProcessingInput,
    state: EmoneyPaymentProcessingState,
    context: RenderContext<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>
  ): Map<PosLayering, Screen<*, *>> {
    // The reader's instruction follows the state. CancelRequested cancels, and the two terminal
    // states send NoOp so the reader is not restarted. InMiryo uses whatever its miryo outputs
    // set, which is NoOp until StartMiryoOnReader. Every other state keeps StartPayment, so the
    // child's input stays the same across them.
    val action = when (state) {
      CancelRequested -> Action.CancelPayment
      is PaymentComplete, is PaymentError -> Action.NoOp
      is InMiryo -> state.tmnWorkflowInputAction
      else -> Action.StartPayment
    }
    // The TMN child is rendered in every state, so connection changes, completion and miryo
    // outputs keep reaching onTmnOutput; in InMiryo the transaction type switches to Miryo.
    context.renderChild(
        tmnStarterWorkflow,
        TmnInput(
            if (state is InMiryo) TmnTransactionType.Miryo else TmnTransactionType.Payment,
            EmoneyBrandUtil.getTmnBrandId(props.brand),
            props.money.amount!!,
            action
        )
    ) { onTmnOutput(props, state, it) }

    // The workers run only while a payment is live outside miryo. InMiryo is excluded by name
    // because it carries StartPayment after StartMiryoOnReader. Once the state turns to cancel,
    // complete or error, the workers are no longer declared and the runtime stops them.
    if (action == Action.StartPayment && state !is InMiryo) {
      // The reader asks for authorization with the card's data: the tender goes on the bill.
      context.runningWorker(tmnObservablesHelper.tmnAuthRequest.worker()) {
        // The tender is added as a side effect of the action. Only PaymentIdle advances, to
        // NoAuthOrReaderResponse with no display request yet; a state already past idle is kept.
        addTenderProcessor.addTender(props.billPayment, it.cardData, props.money, props.brand)
        if (state is PaymentIdle) enterState(ProcessingPayment.NoAuthOrReaderResponse(null))
        else noAction()
      }
      // The server response is read against the state current when it arrives, so it can land
      // before or after the reader's result.
      context.runningWorker(addTenderProcessor.serverResponse.worker()) {
        onServerResponse(props, state, it)
      }
      context.runningWorker(tmnObservablesHelper.displayRequestObservable.worker()) {
        onDisplayRequest(state, it)
      }
    }

    // In miryo the miryo child's screens replace this workflow's own, while the TMN child rendered
    // above runs the miryo transaction on the reader.
    if (state is InMiryo) {
      return context.renderChild(
          miryoWorkflow,
          EmoneyMiryoInput(
              props.money, props.brand, state.balance, state.shouldShowUnresolved,
              state.hasValidReaderConnected
          )
      ) { onMiryoOutput(props, state, it) }
    }

    val body: Screen<*, *> = Screen(
        EmoneyPaymentProcessingScreen.KEY,
        EmoneyPaymentProcessingScreen(
            screenState(props, state, context),
            EmoneyPaymentProcessingScreen.TransactionType.Payment(props.money),
            props.brand
        ),
        WorkflowInput.disabled()
    )
    val showingCancelDialog = (state as? PaymentIdle)?.showingCancelDialog
        ?: (state as? PaymentError)?.showingCancelDialog ?: false
    if (!showingCancelDialog) return mapOf(PosLayering.BODY to body)

    val dialog: Screen<*, *> = Screen(
        EmoneyPaymentProcessingCancelScreen.KEY,
        EmoneyPaymentProcessingCancelScreen(
            onDiscard = context.onEvent {
              // Dropping the tender and emitting EmoneyAbort wait for the reader's completion,
              // which the top of onTmnCompleted handles.
              if (state is PaymentIdle) {
                // The reader is told to stop; the payment ends once it has.
                enterState(CancelRequested)
              } else {
                // In PaymentError the reader is sent NoOp, so nothing is waited for: the tender is
                // dropped and the abort emitted at once.
                addTenderProcessor.dropTender(props.billPayment)
                emitOutput(EmoneyAbort)
              }
            },
            onKeep = context.onEvent {
              // The dialog is shown only for PaymentIdle or PaymentError, so the else branch sees
              // a PaymentError.
              enterState(
                  when (state) {
                    is PaymentIdle -> state.copy(showingCancelDialog = false)
                    else -> (state as PaymentError).copy(showingCancelDialog = false)
                  }
              )
            }
        ),
        WorkflowInput.disabled()
    )
    return mapOf(PosLayering.BODY to body, PosLayering.DIALOG to dialog)
  }

  override fun snapshotState(state: EmoneyPaymentProcessingState): Snapshot = Snapshot.EMPTY

  private fun screenState(
    props: EmoneyPaymentProcessingInput,
    state: EmoneyPaymentProcessingState,
    context: RenderContext<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>
  ): ScreenState = when (state) {
    is PaymentIdle -> {
      val askToCancel = context.onEvent<Unit> { enterState(state.copy(showingCancelDialog = true)) }
      when (state.idleType) {
        EmoneyIdleType.ReaderNotReady -> ScreenState.StartingReader(askToCancel)
        EmoneyIdleType.ReaderDisconnected -> ScreenState.ReaderNotConnected(askToCancel)
        EmoneyIdleType.WaitingForTap -> ScreenState.ReadyForTap(askToCancel, emoneyIconFactory)
      }
    }
    CancelRequested -> ScreenState.Processing.Cancelling
    is WaitingForRetap -> ScreenState.Retap(state.errorMessage, emoneyIconFactory)
    is ProcessingPayment.NoAuthOrReaderResponse ->
      if (state.tmnDisplayRequest?.displayRequest == CrsTmnMessage.TMN_MSG_ONLINE_PROCESSING) {
        // Online is chosen only when the latest display request was TMN_MSG_ONLINE_PROCESSING; a
        // null request, before any display request, gives Generic.
        ScreenState.Processing.Online
      } else {
        ScreenState.Processing.Generic
      }
    is ProcessingPayment.SuccessfulAuthResponseOnly -> ScreenState.Processing.Generic
    is ProcessingPayment.SuccessfulReaderResponseOnly -> ScreenState.Processing.Authorizing
    is ProcessingPayment.ReceivedRetryableErrorMessage -> ScreenState.Processing.ReceivingError
    is PaymentComplete -> ScreenState.Complete(
        state.balance, state.fromMiryo, context.onEvent { emitOutput(EmoneySuccess) }
    )
    is PaymentError -> when (state.errorType) {
      // A fatal error offers no retry: dismissing it drops the tender and ends with EmoneyAbort.
      EmoneyErrorType.FatalPaymentError -> ScreenState.FatalError(
          state.balance, state.errorMessage,
          context.onEvent {
            addTenderProcessor.dropTender(props.billPayment)
            emitOutput(EmoneyAbort)
          }
      )
      else -> ScreenState.RetryableError(
          balance = state.balance,
          errorMessage = state.errorMessage,
          onRetry = context.onEvent { retry(props, state) },
          onBackPressed = context.onEvent { enterState(state.copy(showingCancelDialog = true)) }
      )
    }
    // Rendered by the miryo workflow.
    is InMiryo -> throw IllegalStateException("InMiryo has no screen of its own")
  }

  /**
   * Only the authorization failed: the reader already paid, so the tender is authorized again.
   * Otherwise the tender is put back in edit and the buyer taps again.
   */
  private fun retry(
    props: EmoneyPaymentProcessingInput,
    state: PaymentError
  ): Action_ = if (state.errorType == EmoneyErrorType.AuthOnlyRetryablePaymentError) {
    // The reader already took the money, so only authorization is repeated. Entering
    // SuccessfulReaderResponseOnly with the old balance lets the next successful server response
    // complete the payment.
    addTenderProcessor.authorizeTender(props.billPayment)
    enterState(ProcessingPayment.SuccessfulReaderResponseOnly(state.balance))
  } else {
    // Returning to PaymentIdle turns the reader's action from NoOp back to StartPayment and
    // restarts the workers, so the buyer taps again against a reset tender.
    addTenderProcessor.dropAndResetTender(props.billPayment, props.money)
    enterState(PaymentIdle(EmoneyIdleType.WaitingForTap))
  }

  private fun onServerResponse(
    props: EmoneyPaymentProcessingInput,
    state: EmoneyPaymentProcessingState,
    response: SuccessOrFailure<AddTendersResponse>
  ): Action_ {
    // A failure becomes a retryable error in any state. If the reader had already succeeded, the
    // error is AuthOnly, so retry only re-authorizes, and the reader's balance is kept; otherwise
    // the balance is null.
    if (response is SuccessOrFailure.ShowFailure) {
      val readerPaid = state as? ProcessingPayment.SuccessfulReaderResponseOnly
      return enterState(
          PaymentError(
              if (readerPaid != null) EmoneyErrorType.AuthOnlyRetryablePaymentError
              else EmoneyErrorType.RetryablePaymentError,
              EmoneyErrorMessage.GenericNetworkErrorMessage,
              readerPaid?.balance
          )
      )
    }
    // If the reader answered first, the state is SuccessfulReaderResponseOnly and this response
    // completes the payment. If the server answered first, NoAuthOrReaderResponse becomes
    // SuccessfulAuthResponseOnly, which onTmnCompleted completes. WaitingForRetap stores the
    // response for a later display request, and other states ignore it.
    return when (state) {
      is ProcessingPayment.SuccessfulReaderResponseOnly ->
        enterState(PaymentComplete(state.balance, state.fromMiryo))
      is ProcessingPayment.NoAuthOrReaderResponse ->
        enterState(ProcessingPayment.SuccessfulAuthResponseOnly(response, state.tmnDisplayRequest))
      is WaitingForRetap -> enterState(WaitingForRetap(response, state.errorMessage))
      else -> noAction()
    }
  }

  private fun onDisplayRequest(
    state: EmoneyPaymentProcessingState,
    event: OnTmnDisplayRequestEvent
  ): Action_ = when {
    // A retap message wins over every other case. The auth response is carried into
    // WaitingForRetap only when the state was SuccessfulAuthResponseOnly; otherwise it is null.
    event.displayRequest == CrsTmnMessage.TMN_MSG_RETAP_WAITING -> enterState(
        WaitingForRetap(
            (state as? ProcessingPayment.SuccessfulAuthResponseOnly)?.authResponse,
            EmoneyErrorMessage.ReaderMessage(event.displayRequest)
        )
    )
    // With the server already answered, only the latest display request is replaced; it later
    // supplies the balance read in onTmnCompleted.
    state is ProcessingPayment.SuccessfulAuthResponseOnly ->
      enterState(state.copy(tmnDisplayRequest = event))
    state is WaitingForRetap && state.authResponse != null ->
      enterState(ProcessingPayment.SuccessfulAuthResponseOnly(state.authResponse!!, event))
    // Without a stored auth response, these states move to NoAuthOrReaderResponse holding the
    // message; other states, such as a reader-only success or an error, ignore it.
    state is PaymentIdle || state is ProcessingPayment.NoAuthOrReaderResponse ||
        state is WaitingForRetap -> enterState(ProcessingPayment.NoAuthOrReaderResponse(event))
    else -> noAction()
  }

  private fun onTmnOutput(
    props: EmoneyPaymentProcessingInput,
    state: EmoneyPaymentProcessingState,
    output: TmnOutput
  ): Action_ = when (output) {
    is TmnOutput.CardReaderConnectionChanged -> when {
      state is InMiryo -> enterState(state.copy(hasValidReaderConnected = output.hasAvailableCardReader))
      // Outside miryo, connection changes matter only while idle.
      state !is PaymentIdle -> noAction()
      !output.hasAvailableCardReader -> enterState(state.copy(idleType = EmoneyIdleType.ReaderDisconnected))
      state.idleType != EmoneyIdleType.WaitingForTap ->
        enterState(state.copy(idleType = EmoneyIdleType.WaitingForTap))
      else -> noAction()
    }
    is TmnOutput.Completed -> onTmnCompleted(props, state, output.tmnTransactionResult)
    // A reader lost mid-transaction returns to idle, where a reconnected reader moves the state to
    // WaitingForTap through the branches above.
    TmnOutput.Failed.ActiveCardReaderDisconnected ->
      enterState(PaymentIdle(EmoneyIdleType.ReaderDisconnected))
    is TmnOutput.Failed.NetworkError -> enterState(
        PaymentError(
            EmoneyErrorType.RetryablePaymentError, EmoneyErrorMessage.GenericNetworkErrorMessage,
            null
        )
    )
    TmnOutput.CardWriteStarted -> noAction()
    is TmnOutput.MiryoOutput -> enterState(
        InMiryo(
            balance = MoneyBuilder.of(output.beforeBalance.toLong(), props.money.currency_code),
            hasValidReaderConnected =
            (output as? TmnOutput.MiryoOutput.ActiveCardReaderDisconnectedInMiryo)
                ?.hasAvailableCardReader ?: true,
            shouldShowUnresolved = true,
            tmnWorkflowInputAction = Action.NoOp
        )
    )
  }

  private fun onTmnCompleted(
    props: EmoneyPaymentProcessingInput,
    state: EmoneyPaymentProcessingState,
    result: TmnTransactionResult
  ): Action_ {
    // A completion after a cancel request ends the payment whatever the reader's result: the
    // tender is dropped and EmoneyAbort emitted.
    if (state == CancelRequested) {
      addTenderProcessor.dropTender(props.billPayment)
      return emitOutput(EmoneyAbort)
    }
    // Only the two processing states hold a display request, which is the source of both the
    // balance and the reader's error message.
    val displayRequest = when (state) {
      is ProcessingPayment.NoAuthOrReaderResponse -> state.tmnDisplayRequest
      is ProcessingPayment.SuccessfulAuthResponseOnly -> state.tmnDisplayRequest
      else -> null
    }
    // The balance text is parsed as a whole number: "1500" becomes 1500 in the payment's currency,
    // while a missing or non-numeric value gives a null balance.
    val balance = displayRequest?.balance?.toLongOrNull()
        ?.let { MoneyBuilder.of(it, props.money.currency_code) }
    // Success completes only when the server already authorized; otherwise the state waits for the
    // server, keeping the reader's balance for PaymentComplete.
    if (result == TmnTransactionResult.TMN_RESULT_SUCCESS) {
      return if (state is ProcessingPayment.SuccessfulAuthResponseOnly) {
        enterState(PaymentComplete(balance))
      } else {
        enterState(ProcessingPayment.SuccessfulReaderResponseOnly(balance))
      }
    }
    // A reader failure resets the tender and shows a retryable error with the reader's last
    // message, or a generic one when there was none.
    addTenderProcessor.dropAndResetTender(props.billPayment, props.money)
    return enterState(
        PaymentError(
            EmoneyErrorType.RetryablePaymentError,
            displayRequest?.let { EmoneyErrorMessage.ReaderMessage(it.displayRequest) }
                ?: EmoneyErrorMessage.GenericMessage,
            balance
        )
    )
  }

  private fun onMiryoOutput(
    props: EmoneyPaymentProcessingInput,
    state: InMiryo,
    output: EmoneyMiryoOutput
  ): Action_ = when (output) {
    // The next render sends StartPayment to the TMN child with type Miryo, so the reader starts
    // the miryo transaction while the unresolved screen is hidden.
    EmoneyMiryoOutput.StartMiryoOnReader ->
      enterState(state.copy(shouldShowUnresolved = false, tmnWorkflowInputAction = Action.StartPayment))
    EmoneyMiryoOutput.Restart ->
      enterState(state.copy(shouldShowUnresolved = true, tmnWorkflowInputAction = Action.NoOp))
    is EmoneyMiryoOutput.MoneyMoved -> enterState(
        PaymentComplete(
            output.tmnEvent.balance.toLongOrNull()
                ?.let { MoneyBuilder.of(it, props.money.currency_code) },
            fromMiryo = true
        )
    )
    is EmoneyMiryoOutput.NoMoneyMoved -> {
      // No money moved, so the tender is reset and the error shows the balance read before miryo;
      // retry then takes the tap-again path.
      addTenderProcessor.dropAndResetTender(props.billPayment, props.money)
      enterState(
          PaymentError(
              EmoneyErrorType.RetryablePaymentError,
              EmoneyErrorMessage.CurrentBalanceMessage(state.balance, fromMiryo = true),
              state.balance
          )
      )
    }
    EmoneyMiryoOutput.Cancel -> {
      addTenderProcessor.dropTender(props.billPayment)
      emitOutput(EmoneyAbort)
    }
  }

  // Bridges an Rx stream to a workflow Worker: BUFFER keeps every event while the consumer lags,
  // and the reified type reaches asWorker.
  private inline fun <reified T : Any> Observable<T>.worker(): Worker<T> =
    toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()
}
