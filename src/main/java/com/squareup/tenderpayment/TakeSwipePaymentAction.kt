/*
 * Handles a magnetic swipe on the select method screen. A swipe without enough data leaves the
 * step open with a swipe-straight toast. A good swipe either pays a split tender card directly or
 * hands the swipe back in SuccessfulSwipe for the single tender path.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethod.ToastData
import com.squareup.tenderpayment.SelectMethod.ToastDataType.SWIPE_STRAIGHT
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.START_BUYER_FLOW
import com.squareup.tenderpayment.TenderPaymentResult.Paid
import com.squareup.tenderpayment.TenderPaymentResult.PaidNeedToAuthorize
import com.squareup.tenderpayment.TenderPaymentResult.SuccessfulSwipe
import com.squareup.ui.main.errors.TakeSwipePayment
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class TakeSwipePaymentAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow,
  private val paymentEvent: TakeSwipePayment,
  private val startArgs: StartArgs,
  private val state: SelectMethodWorkflowState
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val swipe = paymentEvent.swipe
    if (workflow.swipeValidator.swipeHasEnoughData(swipe)) {
      if (workflow.transaction.hasSplitTenderBillPayment()) {
        // The base tender is cleared before payCardTender charges the swiped card for the amount
        // from getTenderAmount(startArgs).
        workflow.tenderInEdit.clearBaseTender()
        val result = workflow.completer.payCardTender(swipe.card, workflow.getTenderAmount(startArgs))
        // A START_BUYER_FLOW completion gives Paid; any other completion result, or null, gives
        // PaidNeedToAuthorize.
        setOutput(
          if (result != null) {
            when (result) {
              START_BUYER_FLOW -> Paid
              else -> PaidNeedToAuthorize
            }
          } else {
            PaidNeedToAuthorize
          }
        )
      } else {
        setOutput(SuccessfulSwipe(swipe))
      }
    } else {
      // The toast is written onto the state captured at construction rather than onto nextState,
      // and no output is set.
      val newSelectMethodState = state.selectMethodState.copy(toastData = ToastData(SWIPE_STRAIGHT))
      nextState = state.copySelectMethodState(newSelectMethodState)
    }
  }
}
