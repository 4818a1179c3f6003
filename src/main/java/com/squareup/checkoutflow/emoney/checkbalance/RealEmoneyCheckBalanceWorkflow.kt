/*
 * Runs an e-money balance check as a state machine that starts at WaitingForTap. In the waiting
 * and checking states, render runs a worker over the reader's display requests and asks the TMN
 * child workflow to start a CheckBalance transaction; in every other state the child gets NoOp.
 * The child's outputs go through onTmnOutput, which moves between the reader states and ends in
 * CheckBalanceComplete or CheckBalanceError. The balance comes from the last display request,
 * which is kept in NoAuthOrReaderResponse. Each state is drawn on the shared payment processing
 * screen, and its callbacks emit Cancel or Complete.
 */
package com.squareup.checkoutflow.emoney.checkbalance

import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.checkoutflow.emoney.EmoneyBrandUtil
import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.checkoutflow.emoney.EmoneyIconFactory
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.CheckBalanceComplete
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.CheckBalanceError
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.CheckingBalance
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.ReaderDisconnected
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.ReaderNotReady
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.WaitingForRetap
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceState.WaitingForTap
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState
import com.squareup.dipper.events.TmnEvent.OnTmnDisplayRequestEvent
import com.squareup.money.MoneyBuilder
import com.squareup.protos.common.Money
import com.squareup.tmn.Action
import com.squareup.tmn.TmnInput
import com.squareup.tmn.TmnObservablesHelper
import com.squareup.tmn.TmnOutput
import com.squareup.tmn.TmnStarterWorkflow
import com.squareup.tmn.TmnTransactionType
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.WorkflowAction.Companion.noAction
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.runningWorker

/**
 * Starts a balance check transaction on the reader, shows what the reader reports while the card
 * is read, and then the balance the reader read, or the error that ended the check.
 */
class RealEmoneyCheckBalanceWorkflow @Inject constructor(
  private val tmnStarterWorkflow: TmnStarterWorkflow,
  private val tmnObservablesHelper: TmnObservablesHelper,
  private val emoneyIconFactory: EmoneyIconFactory
) : StatefulWorkflow<EmoneyCheckBalanceInput, EmoneyCheckBalanceState, EmoneyCheckBalanceOutput,
    Screen<*, *>>(), EmoneyCheckBalanceWorkflow {

  /**
   * Always starts waiting for a tap; the snapshot is ignored, because snapshotState saves nothing.
   */
  override fun initialState(
    props: EmoneyCheckBalanceInput,
    snapshot: Snapshot?
  ): EmoneyCheckBalanceState = WaitingForTap

  override fun render(
    props: EmoneyCheckBalanceInput,
    state: EmoneyCheckBalanceState,
    context: RenderContext<EmoneyCheckBalanceState, EmoneyCheckBalanceOutput>
  ): Screen<*, *> {
    // Both waiting states and all checking states count, so a retap or a check in progress keeps
    // the reader transaction and the worker alive.
    val reading = state is WaitingForTap || state is WaitingForRetap || state is CheckingBalance
    // The worker runs only while render keeps asking for it, so in the other states no display
    // requests are taken. Each request replaces the state with NoAuthOrReaderResponse holding that
    // request, so the latest one wins.
    if (reading) {
      // What the reader asks to show while it reads the card; the last one carries the balance.
      context.runningWorker(
          tmnObservablesHelper.displayRequestObservable
              .toFlowable(BackpressureStrategy.BUFFER)
              .asFlow()
              .asWorker()
      ) { enterState(CheckingBalance.NoAuthOrReaderResponse(it)) }
    }
    // The reader keeps running a balance check while a card is awaited or read; otherwise it idles
    // and only reports connection changes.
    context.renderChild(
        tmnStarterWorkflow,
        TmnInput(
            TmnTransactionType.CheckBalance,
            EmoneyBrandUtil.getTmnBrandId(props.brand),
            0L,
            if (reading) Action.StartPayment else Action.NoOp
        )
    ) { output -> onTmnOutput(props, state, output) }

    // One cancel handler is shared by every state that offers a way back.
    val onCancel = context.onEvent<Unit> { emitOutput(EmoneyCheckBalanceOutput.Cancel) }
    // The when must stay exhaustive over EmoneyCheckBalanceState, so a new state fails to compile
    // until it gets a screen.
    val screenState = when (state) {
      ReaderNotReady -> ScreenState.StartingReader(onCancel)
      ReaderDisconnected -> ScreenState.ReaderNotConnected(onCancel)
      WaitingForTap -> ScreenState.ReadyForTap(onCancel, emoneyIconFactory)
      is WaitingForRetap -> ScreenState.Retap(state.errorMessage, emoneyIconFactory)
      is CheckingBalance.NoAuthOrReaderResponse -> ScreenState.Processing.CheckingBalance
      is CheckingBalance.ReceivedRetryableErrorMessage -> ScreenState.RetryableError(
          balance = null,
          errorMessage = state.errorMessage,
          onRetry = context.onEvent { enterState(WaitingForTap) },
          onBackPressed = onCancel
      )
      is CheckBalanceComplete -> ScreenState.BalanceComplete(
          state.balance,
          context.onEvent { emitOutput(EmoneyCheckBalanceOutput.Complete) }
      )
      is CheckBalanceError -> ScreenState.FatalError(null, state.errorMessage, onCancel)
    }
    // Legacy input is disabled; all interaction goes through the callbacks inside screenState.
    return Screen(
        EmoneyPaymentProcessingScreen.KEY,
        EmoneyPaymentProcessingScreen(
            screenState,
            EmoneyPaymentProcessingScreen.TransactionType.CheckBalance,
            props.brand
        ),
        WorkflowInput.disabled()
    )
  }

  /**
   * Nothing is saved, so a restored workflow restarts at WaitingForTap.
   */
  override fun snapshotState(state: EmoneyCheckBalanceState): Snapshot = Snapshot.EMPTY

  /**
   * Turns each output of the TMN child into a state change or an output of this workflow.
   */
  private fun onTmnOutput(
    props: EmoneyCheckBalanceInput,
    state: EmoneyCheckBalanceState,
    output: TmnOutput
  ): WorkflowAction<EmoneyCheckBalanceState, EmoneyCheckBalanceOutput> = when (output) {
    is TmnOutput.CardReaderConnectionChanged -> when {
      // Losing the reader moves any state to ReaderDisconnected, including a check in progress.
      !output.hasAvailableCardReader -> enterState(ReaderDisconnected)
      // A reader coming back resumes waiting for a tap only from the two reader states; a check in
      // progress is left alone.
      state == ReaderDisconnected || state == ReaderNotReady -> enterState(WaitingForTap)
      else -> noAction()
    }
    is TmnOutput.Completed -> {
      // A balance is known only if the last state holds a display request. For example, a
      // successful Completed that arrives while still WaitingForTap has no request, so it becomes
      // CheckBalanceError with GenericMessage.
      val displayRequest = (state as? CheckingBalance.NoAuthOrReaderResponse)?.tmnDisplayRequest
      if (output.tmnTransactionResult == TmnTransactionResult.TMN_RESULT_SUCCESS &&
          displayRequest != null) {
        // The reader's balance value becomes Money in the check's currency, through balanceIn.
        enterState(CheckBalanceComplete(displayRequest.balanceIn(props)))
      } else {
        // A failure shows the reader's last message when there is one; otherwise it shows the
        // generic message.
        enterState(CheckBalanceError(
            displayRequest?.let { EmoneyErrorMessage.ReaderMessage(it.displayRequest) }
                ?: EmoneyErrorMessage.GenericMessage
        ))
      }
    }
    // A disconnect reported as a failure is handled the same as losing the reader.
    TmnOutput.Failed.ActiveCardReaderDisconnected -> enterState(ReaderDisconnected)
    is TmnOutput.Failed.NetworkError ->
      enterState(CheckBalanceError(EmoneyErrorMessage.GenericNetworkErrorMessage))
    // A balance check writes nothing to the card, so there is nothing to resolve.
    TmnOutput.CardWriteStarted, is TmnOutput.MiryoOutput -> noAction()
  }

  /** The balance the reader shows, in the currency of the check. */
  private fun OnTmnDisplayRequestEvent.balanceIn(props: EmoneyCheckBalanceInput): Money =
    MoneyBuilder.of(balance.toLong(), props.currency)
}
