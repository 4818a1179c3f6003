/*
 * Resolves a payment whose card write was cut off. It starts Unresolved, or goes straight to
 * waiting for a tap. Retrying moves to WaitingForTap and emits StartMiryoOnReader, so the parent
 * starts miryo on the reader. Display requests are watched only while a tap or a result is
 * awaited. A success or failure result is emitted to the parent; an unknown result returns to
 * Unresolved and emits Restart. The showDialog flag in Unresolved and WaitingForTap adds a cancel
 * confirmation dialog above the body.
 */
package com.squareup.checkoutflow.emoney.miryo

import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.checkoutflow.emoney.EmoneyIconFactory
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoState.CheckingBalance
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoState.CheckingResult
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoState.Unresolved
import com.squareup.checkoutflow.emoney.miryo.EmoneyMiryoState.WaitingForTap
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen.ScreenState.MiryoError.MiryoInteractions
import com.squareup.container.PosLayering
import com.squareup.dipper.events.TmnEvent.OnTmnDisplayRequestEvent
import com.squareup.tmn.TmnObservablesHelper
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
 * Shows the unresolved payment, asks the parent to start miryo on the reader when the buyer
 * retries, and reports from the reader's miryo result whether the money moved. Leaving asks for
 * confirmation first.
 */
class RealEmoneyMiryoWorkflow @Inject constructor(
  private val tmnObservablesHelper: TmnObservablesHelper,
  private val emoneyIconFactory: EmoneyIconFactory
) : StatefulWorkflow<EmoneyMiryoInput, EmoneyMiryoState, EmoneyMiryoOutput,
    Map<PosLayering, Screen<*, *>>>(), EmoneyMiryoWorkflow {

  /**
   * Without the unresolved screen, the workflow starts waiting for a tap with no dialog open.
   */
  override fun initialState(
    props: EmoneyMiryoInput,
    snapshot: Snapshot?
  ): EmoneyMiryoState =
    if (props.shouldShowUnresolved) Unresolved(isFirstMiryo = true) else WaitingForTap(false)

  override fun render(
    props: EmoneyMiryoInput,
    state: EmoneyMiryoState,
    context: RenderContext<EmoneyMiryoState, EmoneyMiryoOutput>
  ): Map<PosLayering, Screen<*, *>> {
    // Unresolved and CheckingBalance take no reader messages, so only a retry or a cancel moves
    // them.
    if (state is WaitingForTap || state == CheckingResult) {
      context.runningWorker(
          tmnObservablesHelper.displayRequestObservable
              .toFlowable(BackpressureStrategy.BUFFER)
              .asFlow()
              .asWorker()
      ) { onDisplayRequest(it) }
    }

    // Moves to waiting and, in the same action, asks the parent to start miryo on the reader.
    val retry = context.onEvent<Unit> {
      enterState(WaitingForTap(false), EmoneyMiryoOutput.StartMiryoOnReader)
    }
    val screenState = when (state) {
      is Unresolved -> ScreenState.MiryoError(
          props.previousBalance,
          when {
            // With no usable reader there is no retry; back only opens the cancel dialog.
            !props.hasValidReaderConnected -> MiryoInteractions.NoValidReaderConnected(
                context.onEvent { enterState(state.copy(showDialog = true)) }
            )
            // Before the first attempt only retry is offered, with no back handler.
            state.isFirstMiryo -> MiryoInteractions.HasNotAttemptedMiryo(retry)
            else -> MiryoInteractions.HasAttemptedMiryo(
                retry,
                context.onEvent { enterState(state.copy(showDialog = true)) }
            )
          }
      )
      is WaitingForTap -> ScreenState.ReadyForTap(
          context.onEvent { enterState(WaitingForTap(true)) },
          emoneyIconFactory
      )
      // The CheckingBalance state gets the balance check label.
      CheckingBalance -> ScreenState.Processing.CheckingBalance
      // Messages about processing show the generic processing label while the result is awaited.
      CheckingResult -> ScreenState.Processing.Generic
    }
    // The processing screen is reused, with the Miryo transaction type carrying the unresolved
    // amount.
    val body: Screen<*, *> = Screen(
        EmoneyPaymentProcessingScreen.KEY,
        EmoneyPaymentProcessingScreen(
            screenState,
            EmoneyPaymentProcessingScreen.TransactionType.Miryo(props.money),
            props.brand
        ),
        WorkflowInput.disabled()
    )

    // Only Unresolved and WaitingForTap carry the flag; any other state gives null, so no dialog
    // is shown.
    val showDialog = (state as? Unresolved)?.showDialog ?: (state as? WaitingForTap)?.showDialog
    if (showDialog != true) return mapOf(PosLayering.BODY to body)

    // Discarding ends the workflow with Cancel; the parent decides what happens to the payment.
    val dialog: Screen<*, *> = Screen(
        MiryoCancelScreen.KEY,
        MiryoCancelScreen(
            onDiscard = context.onEvent { emitOutput(EmoneyMiryoOutput.Cancel) },
            onKeep = context.onEvent {
              // Keeping closes the dialog: Unresolved keeps its isFirstMiryo value, and
              // WaitingForTap goes back to waiting with the flag cleared.
              enterState(
                  when (state) {
                    is Unresolved -> state.copy(showDialog = false)
                    else -> WaitingForTap(false)
                  }
              )
            }
        ),
        WorkflowInput.disabled()
    )
    // The dialog is layered over the body, which stays on screen beneath it.
    return mapOf(PosLayering.BODY to body, PosLayering.DIALOG to dialog)
  }

  /**
   * Nothing is saved, so a restore starts again from initialState with the current props.
   */
  override fun snapshotState(state: EmoneyMiryoState): Snapshot = Snapshot.EMPTY

  /**
   * The reader's miryo result says whether the money moved. An unknown result leaves the payment
   * unresolved, so miryo starts over.
   */
  private fun onDisplayRequest(
    event: OnTmnDisplayRequestEvent
  ): WorkflowAction<EmoneyMiryoState, EmoneyMiryoOutput> = when (event.displayRequest) {
    // The result event goes to the parent whole, so the parent can read the reader's data from it.
    CrsTmnMessage.TMN_MSG_MIRYO_RESULT_SUCCESS -> emitOutput(EmoneyMiryoOutput.MoneyMoved(event))
    CrsTmnMessage.TMN_MSG_MIRYO_RESULT_FAILURE -> emitOutput(EmoneyMiryoOutput.NoMoneyMoved(event))
    // Leaves isFirstMiryo false, so the next Unresolved screen offers a back handler along with
    // retry.
    CrsTmnMessage.TMN_MSG_MIRYO_RESULT_UNKNOWN ->
      enterState(Unresolved(isFirstMiryo = false), EmoneyMiryoOutput.Restart)
    // Keeps the worker running and shows the generic processing label until a result arrives.
    CrsTmnMessage.TMN_MSG_PROCESSING_TRANSACTION, CrsTmnMessage.TMN_MSG_ONLINE_PROCESSING ->
      enterState(CheckingResult)
    else -> noAction()
  }
}
