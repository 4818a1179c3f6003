/*
 * Reacts to a card failure by mapping the failure reason to a toast type and storing it in the
 * select method state. No output is set, so the workflow stays on the screen with the toast shown.
 */
package com.squareup.tenderpayment

import com.squareup.tenderpayment.SelectMethod.ToastData
import com.squareup.tenderpayment.SelectMethod.ToastDataType.PAYMENT_OUT_OF_RANGE
import com.squareup.tenderpayment.SelectMethod.ToastDataType.PAYMENT_OUT_OF_RANGE_GIFT_CARD
import com.squareup.tenderpayment.SelectMethod.ToastDataType.SWIPE_STRAIGHT
import com.squareup.tenderpayment.SelectMethod.ToastDataType.TRY_AGAIN
import com.squareup.ui.main.errors.CardFailed
import com.squareup.ui.main.errors.PaymentOutOfRange
import com.squareup.ui.main.errors.PaymentOutOfRangeGiftCard
import com.squareup.ui.main.errors.SwipeStraight
import com.squareup.ui.main.errors.TryAgain
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class PaymentReceivedCardFailedAction(
  private val name: String,
  private val state: SelectMethodWorkflowState,
  private val paymentEvent: CardFailed
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val selectMethodState = state.selectMethodState
    // The when has no else branch, so it must cover every subtype of the failure reason; a new
    // subtype needs its own toast mapping here.
    val data = when (paymentEvent.failureReason) {
      is PaymentOutOfRange -> ToastData(PAYMENT_OUT_OF_RANGE)
      is PaymentOutOfRangeGiftCard -> ToastData(PAYMENT_OUT_OF_RANGE_GIFT_CARD)
      is SwipeStraight -> ToastData(SWIPE_STRAIGHT)
      is TryAgain -> ToastData(TRY_AGAIN)
    }
    val newSelectMethodState = selectMethodState.copy(toastData = data)
    // The new state is built from the state captured at construction, not from nextState, so it
    // replaces whatever nextState held.
    nextState = state.copySelectMethodState(newSelectMethodState)
  }
}
