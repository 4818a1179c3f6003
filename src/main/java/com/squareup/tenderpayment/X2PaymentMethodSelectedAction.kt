/*
 * Builds a workflow action that emits ShowBuyerPip and leaves the state unchanged. If the
 * workflow's tender in edit reports an edit in progress, it clears the base tender first.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.ShowBuyerPip
import shadow.com.squareup.workflow.WorkflowAction

internal class X2PaymentMethodSelectedAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    if (workflow.tenderInEdit.isEditingTender) {
      workflow.tenderInEdit.clearBaseTender()
    }

    setOutput(ShowBuyerPip)
  }
}
