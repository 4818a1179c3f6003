/*
 * Carries what the tip entry view needs: the currency, the pre-tip total, the tip cap, and
 * callbacks for leaving custom entry and submitting typed text.
 */
package com.squareup.checkoutflow.core.tip

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class TipInputScreen(
  val currencyCode: CurrencyCode,
  val totalAmount: Money,
  val customTipMaxMoney: Money,
  val onExitCustomClicked: (Unit) -> Unit,
  val onInformationEntered: (String) -> Unit
) : V2Screen {
  companion object {
    val KEY = asLegacyScreenKey(TipInputScreen::class)
  }
}
