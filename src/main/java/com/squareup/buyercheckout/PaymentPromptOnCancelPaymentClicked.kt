/*
 * Returns the value as OnCancelPaymentClicked, or null for anything else.
 */
package com.squareup.buyercheckout

object PaymentPromptOnCancelPaymentClicked : (Any) -> OnCancelPaymentClicked? {
  override fun invoke(it: Any) = it as? OnCancelPaymentClicked
}
