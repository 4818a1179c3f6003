/*
 * Declares the pool launcher for the buyer checkout workflow, typed by its state, its event and a
 * TenderPaymentResult output.
 */
package com.squareup.buyercheckout

import com.squareup.tenderpayment.TenderPaymentResult
import shadow.com.squareup.workflow.legacy.WorkflowPool

interface BuyerCheckoutLauncher:
    WorkflowPool.Launcher<
        BuyerCheckoutState,
        BuyerCheckoutEvent,
        TenderPaymentResult> {
  companion object {
    /**
     * Pairs the given starting state with an id made from the fixed state, event and result type
     * triple.
     */
    fun handle(
      state: BuyerCheckoutState
    ) = WorkflowPool.Handle(
        WorkflowPool.Type<
            BuyerCheckoutState,
            BuyerCheckoutEvent,
            TenderPaymentResult>(
                BuyerCheckoutState::class,
                BuyerCheckoutEvent::class,
                TenderPaymentResult::class)
            .makeWorkflowId(""),
        state)
  }
}
