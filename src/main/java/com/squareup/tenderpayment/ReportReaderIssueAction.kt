/*
 * Ends the select method step with ExitWithReaderIssue, carrying the issue from the reader event,
 * and leaves the state unchanged.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.ExitWithReaderIssue
import com.squareup.ui.main.errors.ReportReaderIssue
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class ReportReaderIssueAction(
  private val name: String,
  private val paymentEvent: ReportReaderIssue,
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"

  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    // No state check is made, so this action applies in any workflow state.
    setOutput(ExitWithReaderIssue(paymentEvent.issue))
  }
}
