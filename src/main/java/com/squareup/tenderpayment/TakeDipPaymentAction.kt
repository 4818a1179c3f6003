/*
 * Turns an EMV dip from the reader into the workflow result, choosing either the split tender or
 * the single tender processing path.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.TenderPaymentResult.ProcessSingleTenderEmvDip
import com.squareup.tenderpayment.TenderPaymentResult.ProcessSplitTenderEmvDip
import com.squareup.ui.main.errors.TakeDipPayment
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class TakeDipPaymentAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow,
  private val paymentEvent: TakeDipPayment
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val cardReaderInfo = paymentEvent.cardReaderInfo
    setOutput(
      if (workflow.transaction.hasSplitTenderBillPayment()) {
        // With a split tender bill payment, the reader info is stored on the smart card tender
        // being edited and the output carries none. A single tender carries it inside
        // ProcessSingleTenderEmvDip instead.
        workflow.tenderInEdit.requireSmartCardTender()
            .setCardReaderInfo(cardReaderInfo)
        ProcessSplitTenderEmvDip
      } else {
        ProcessSingleTenderEmvDip(cardReaderInfo)
      })
  }
}
