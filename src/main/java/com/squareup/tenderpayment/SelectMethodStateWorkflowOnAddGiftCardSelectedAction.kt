/*
 * Handles a gift card choice on the select-method screen and runs only in SelectMethodState,
 * throwing in any other state. It posts a tutorial message, then sends PayGiftCard through the
 * side-effect hook and the output. The state stays as it was.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethodStateWorkflow.TypeSafeUpdater
import shadow.com.squareup.workflow.WorkflowAction

class SelectMethodStateWorkflowOnAddGiftCardSelectedAction(private val stateWorkflow: SelectMethodStateWorkflow, private val workflow: SelectMethodStateWorkflow) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val startingState = nextState
    if (startingState !is SelectMethodWorkflowState.SelectMethodState) {
      throw kotlin.IllegalStateException(
          "Unexpected WorkflowAction.apply() in $startingState, expected " +
          "${SelectMethodWorkflowState.SelectMethodState::class}"
      )
    }
    var updaterWrapper = TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(startingState, nextState)
    // This posts the same tutorial message as the card-on-file action, so the tutorial treats both
    // choices alike as non-card options.
    workflow.tutorialCore.post("SelectMethodScreen selected a non-card option")
    updaterWrapper.output = TenderPaymentResult.PayGiftCard

    nextState = updaterWrapper.nextState
    updaterWrapper.output?.let { outputUnwrapped ->
      stateWorkflow.performOutputSideEffect(outputUnwrapped)
      setOutput(outputUnwrapped)
    }
  }
}
