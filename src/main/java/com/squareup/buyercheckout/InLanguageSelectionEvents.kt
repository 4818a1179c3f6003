/*
 * Drives the buyer-language selection state by following its child workflow in the pool. While the
 * child keeps running, the state is entered again with the handle from each update, so the next
 * update is awaited through that handle. Once the child finishes, control returns to the state
 * that opened the selection, which keeps its own data.
 */
package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutState.InLanguageSelection
import com.squareup.tenderpayment.TenderPaymentResult
import shadow.com.squareup.workflow.legacy.EnterState
import shadow.com.squareup.workflow.legacy.Finished
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.Running
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.rx2.EventSelectBuilder

internal class InLanguageSelectionEvents(
  private val workflows: WorkflowPool,
  private val state: InLanguageSelection
) : (EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>) -> Unit {
  override fun invoke(
    builder: EventSelectBuilder<BuyerCheckoutEvent, Reaction<BuyerCheckoutState, TenderPaymentResult>>
  ) {
    builder.apply {
      onWorkflowUpdate(workflows, state.workflowHandle) { workflowUpdate ->
        when (workflowUpdate) {
          is Running -> {
            // A new state with the latest handle, while the data and fromState pass through
            // unchanged.
            EnterState(
                InLanguageSelection(
                    state.data,
                    fromState = state.fromState,
                    workflowHandle = workflowUpdate.handle
                )
            )
          }
          is Finished ->
            // Selection is done, go back to the state it was opened from
            EnterState(state.fromState)
        }
      }
    }
  }
}
