package com.squareup.checkoutflow

/** How a checkout ([CheckoutWorkflow]) ended. */
sealed class CheckoutResult {
  /** The payment flow ran to its end, whatever the tender's result was. */
  object CheckoutCompleted : CheckoutResult()

  /** The container left the checkout screens before the flow ended. */
  object CheckoutEndedUnexpectedly : CheckoutResult()
}
