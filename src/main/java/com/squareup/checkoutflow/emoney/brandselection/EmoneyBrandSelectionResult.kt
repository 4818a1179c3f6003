/*
 * The three ways the buyer leaves brand selection: a chosen brand, a balance check, or cancel.
 */
package com.squareup.checkoutflow.emoney.brandselection

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand

/** How the brand selection screen ends. */
sealed class EmoneyBrandSelectionResult {
  data class SelectBrand(val brand: EmoneyBrand) : EmoneyBrandSelectionResult()
  object CheckBalance : EmoneyBrandSelectionResult()
  object Cancel : EmoneyBrandSelectionResult()
}
