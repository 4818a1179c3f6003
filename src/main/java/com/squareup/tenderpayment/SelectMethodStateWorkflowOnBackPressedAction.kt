/*
 * Decides what the back button does on the select-method screen, starting from SelectMethodState.
 * If the secondary methods are shown, it hides them. Otherwise, it moves to CancellingBillState
 * and logs a warning event when the bill payment already has a tender. In every other case it
 * moves to CancellingBillCheckingPermissionsState. This action sets only the next state and never
 * assigns an output.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethodStateWorkflow.TypeSafeUpdater
import com.squareup.tenderpayment.events.SplitTenderCancelWarningShown
import shadow.com.squareup.workflow.WorkflowAction

class SelectMethodStateWorkflowOnBackPressedAction(private val stateWorkflow: SelectMethodStateWorkflow, private val workflow: SelectMethodStateWorkflow) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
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
    // The branches are checked in order, so an open secondary list takes priority over existing
    // tenders. For example, with secondary methods shown and one tender added, the first press
    // only hides the list, and the second press goes to CancellingBillState.
    updaterWrapper.nextState = when {
      updaterWrapper.currentState.showSecondaryMethods -> updaterWrapper.currentState.copy(showSecondaryMethods = false) // Hide the secondary methods first
      // requireBillPayment is only reached after hasBillPayment returns true, because && stops on
      // the first false.
      workflow.transaction.hasBillPayment() && workflow.transaction.requireBillPayment().hasTendered() -> {
        workflow.analytics.logEvent(SplitTenderCancelWarningShown()) // A tender was already added, so warn before cancelling the split tender bill
        SelectMethodWorkflowState.CancellingBillState(updaterWrapper.currentState)
      }
      else -> SelectMethodWorkflowState.CancellingBillCheckingPermissionsState(updaterWrapper.currentState) // Cancel bill normally, no need to show warnings
    }
    nextState = updaterWrapper.nextState
    updaterWrapper.output?.let { outputUnwrapped ->
      stateWorkflow.performOutputSideEffect(outputUnwrapped)
      setOutput(outputUnwrapped)
    }
  }
}
