/*
 * Returns the value as OnBackPressed, or null for any other value.
 */
package com.squareup.buyercheckout

object PaymentPromptOnBackPressed : (Any) -> OnBackPressed? {
  override fun invoke(it: Any) = it as? OnBackPressed
}
