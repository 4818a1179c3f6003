package com.squareup.checkoutflow

/**
 * States of [RealCheckoutWorkflow]: either blocked by the buyer facing display,
 * or in checkout.
 */
sealed class RealCheckoutWorkflowState {
  /**
   * Entered only from initialState and left when the display reports Continue.
   */
  object BlockedByBuyerFacingDisplay: RealCheckoutWorkflowState()
  object InCheckout: RealCheckoutWorkflowState()
}
