/*
 * Handles cancelling the collect cash dialog by logging the cancel tap and putting back the
 * SelectMethodState that the dialog state stored when it opened. It sets no output of its own and
 * performs no payment.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.RegisterTapName
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when the collect cash dialog is cancelled; returns to the previous select method state.
 */
class SelectMethodStateWorkflowOnDismissCollectCashAction(
  private val inlineWorkflow: SelectMethodStateWorkflow,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, TenderPaymentResult>.apply() {
    val currentState = nextState
    // This action is only valid while the cash dialog is showing.
    if (currentState !is SelectMethodWorkflowState.ShowingCashDialogState) {
      throw IllegalStateException(
          "Unexpected WorkflowAction.apply() in $currentState, expected " +
              "${SelectMethodWorkflowState.ShowingCashDialogState::class}"
      )
    }
    val typeSafeUpdater = SelectMethodStateWorkflow.TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.ShowingCashDialogState, TenderPaymentResult>(currentState, nextState)
    workflow.analytics.logTap(RegisterTapName.COLLECT_CASH_DIALOG_CANCEL)
    // Because the cash action stored the whole select method state, restoring it brings the screen
    // back as it was, split tender amount included.
    typeSafeUpdater.nextState = typeSafeUpdater.currentState.previousSelectMethodState
    nextState = typeSafeUpdater.nextState
    // This block runs only if the TypeSafeUpdater already carries an output, because this action
    // never sets one.
    typeSafeUpdater.output?.let {
      inlineWorkflow.performOutputSideEffect(it)
      setOutput(it)
    }
  }

  override fun toString(): String = "WorkflowAction()@${hashCode()}"
}
