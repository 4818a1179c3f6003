/*
 * Emits SplitTenderAutoCaptureVoid when the bill payment already has a tender; otherwise neither
 * state nor output changes.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.SplitTenderAutoCaptureVoid
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class PerformAutoCaptureAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    // hasBillPayment is checked first, so requireBillPayment is reached only when a bill payment
    // exists.
    if (workflow.transaction.hasBillPayment() && workflow.transaction.requireBillPayment()
            .hasTendered()
    ) {
      setOutput(SplitTenderAutoCaptureVoid)
    }
  }
}
