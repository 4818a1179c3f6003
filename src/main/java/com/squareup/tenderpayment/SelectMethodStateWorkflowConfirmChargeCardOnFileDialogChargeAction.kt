/*
 * Charges the card on file once the user confirms the dialog, and runs only in
 * ConfirmingChargeCardOnFileState. It builds an OnChargeCardOnFileEvent from the state's tendered
 * amount and instrument token. It passes that event and the split-tender amount to completeTender,
 * then converts the returned value into a TenderPaymentResult. The state is carried forward
 * unchanged, and the result goes through the side-effect hook before it is emitted.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethodStateWorkflow.TypeSafeUpdater
import shadow.com.squareup.workflow.WorkflowAction

class SelectMethodStateWorkflowConfirmChargeCardOnFileDialogChargeAction(private val stateWorkflow: SelectMethodStateWorkflow, private val workflow: SelectMethodStateWorkflow) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val startingState = nextState
    if (startingState !is SelectMethodWorkflowState.ConfirmingChargeCardOnFileState) {
      throw kotlin.IllegalStateException(
          "Unexpected WorkflowAction.apply() in $startingState, expected " +
          "${SelectMethodWorkflowState.ConfirmingChargeCardOnFileState::class}"
      )
    }
    var updaterWrapper = TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.ConfirmingChargeCardOnFileState, TenderPaymentResult>(startingState, nextState)
    // currentState has already been narrowed to ConfirmingChargeCardOnFileState, so its amount,
    // token and split amount are read without casts.
    updaterWrapper.output = updaterWrapper.currentState.let { currentState ->
      workflow.services.completeTender(SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent(currentState.tenderedAmount, currentState.instrumentToken),
          updaterWrapper.currentState.splitTenderAmount).run {
        workflow.toTenderPaymentResult(this)
      }
    }

    nextState = updaterWrapper.nextState
    updaterWrapper.output?.let { outputUnwrapped ->
      stateWorkflow.performOutputSideEffect(outputUnwrapped)
      setOutput(outputUnwrapped)
    }
  }
}
