/*
 * Holds the payment prompt screen key and its data; language selection must be given, while
 * offline mode defaults to false.
 */
package com.squareup.buyercheckout

import shadow.com.squareup.workflow.legacy.Screen

object PaymentPrompt {
  val KEY: Screen.Key<ScreenData, BuyerCheckoutEvent> = Screen.Key(PaymentPrompt)

  data class ScreenData(
    val offlineMode: Boolean = false,
    val enableLanguageSelection: Boolean
  )
}
