/*
 * Passes a contactless tap straight through as ProcessContactless, wrapping the event's smart
 * payment result without checking the state or the transaction.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.ProcessContactless
import com.squareup.ui.main.errors.TakeTapPayment
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class TakeTapPaymentAction(
  private val name: String,
  private val paymentEvent: TakeTapPayment
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    // nextState is not touched, so the state stays as it was when the tap arrived.
    setOutput(ProcessContactless(paymentEvent.smartPaymentResult))
  }
}
