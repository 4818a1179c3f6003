/*
 * Declares the screen key and the data carried by buyer cart screens.
 */
package com.squareup.buyercheckout

import shadow.com.squareup.workflow.legacy.Screen

object BuyerCart {
  data class ScreenData(val enableLanguageSelection: Boolean)

  val KEY = Screen.Key<ScreenData, BuyerCheckoutEvent>(BuyerCart)
}
