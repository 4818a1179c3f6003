/*
 * Returns the value as OnPaymentEvent, or null for anything else.
 */
package com.squareup.buyercheckout

object PaymentPromptOnPaymentEvent : (Any) -> OnPaymentEvent? {
  override fun invoke(it: Any) = it as? OnPaymentEvent
}
