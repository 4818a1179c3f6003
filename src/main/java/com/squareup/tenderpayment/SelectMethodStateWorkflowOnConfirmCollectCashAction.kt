/*
 * Handles confirmation of the collect cash dialog by logging the OK tap and then settling the
 * tender in one of three ways, chosen by the tendered amount and the transaction. Unlike the other
 * select method actions, it never reads or changes state. It works on Any? and only sets an
 * output, using the SelectMethodState and StartArgs captured at construction.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.RegisterTapName
import com.squareup.payment.SwedishRounding
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Runs when the collect cash dialog is confirmed.
 */
class SelectMethodStateWorkflowOnConfirmCollectCashAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow,
  private val tenderedAmount: Money,
  private val state: SelectMethodWorkflowState.SelectMethodState,
  private val startArgs: SelectMethodScreenWorkflow.StartArgs
) : WorkflowAction<Any?, Any> {
  override fun WorkflowAction.Updater<Any?, Any>.apply() {
    workflow.analytics.logTap(RegisterTapName.COLLECT_CASH_DIALOG_OKAY)
    // Only the amount fields are compared, so any tender whose amount equals CUSTOM_CASH_VALUE's
    // amount takes the custom cash branch.
    if (tenderedAmount.amount == SelectMethodStateWorkflow.CUSTOM_CASH_VALUE.amount) {
      workflow.services.payCashCustom(state.splitTenderAmount)
      setOutput(TenderPaymentResult.PayCashCustomAmount)
    } else if (!workflow.transaction.hasSplitTenderBillPayment()) {
      val event =
          SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent(tenderedAmount)
      val result =
          workflow.services.completeTender(event, state.splitTenderAmount)
      setOutput(workflow.toTenderPaymentResult(result))
    } else {
      // In split tender mode, a smart card tender left in edit is cleared before the cash tender
      // replaces it.
      if (workflow.tenderInEdit.isSmartCardTender) {
        workflow.tenderInEdit.clearSmartCardTender()
      }

      // The charge is the StartArgs tender amount after SwedishRounding, and the same value is
      // passed as both createCash arguments.
      val amountToCharge = SwedishRounding.apply(workflow.getTenderAmount(startArgs))

      workflow.tenderInEdit.editTender(
          workflow.tenderFactory.createCash(amountToCharge, amountToCharge)
      )

      val result = workflow.completer.payCashTender(tenderedAmount)
      // START_SPLIT_TENDER emits QuickCashReceived, and every other result goes through
      // toTenderPaymentResult.
      if (result === TenderCompleter.CompleteTenderResult.START_SPLIT_TENDER) {
        // We are going to split rather than complete, so clean up the HUD.
        workflow.changeHudToaster.clear()

        setOutput(TenderPaymentResult.QuickCashReceived)
      } else {
        setOutput(workflow.toTenderPaymentResult(result))
      }
    }
  }

  /**
   * name appears only here, to tell instances apart in logs.
   */
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
}
