/*
 * Describes the e-money brand picker: the amount, one row per brand with its own enabled flag,
 * back and check-balance callbacks, and whether picking a brand is allowed at all.
 */
package com.squareup.checkoutflow.emoney.brandselection

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class EmoneyBrandSelectionScreen(
  val money: Money,
  val brands: List<EmoneyBrandRow>,
  val onBackPressed: (Unit) -> Unit,
  val onCheckBalance: (Unit) -> Unit,
  val brandSelection: BrandSelection
) : V2Screen {
  data class EmoneyBrandRow(
    val stringID: Int,
    val enabled: Boolean,
    val brand: EmoneyBrand
  )

  /**
   * Disabled carries no callback, so the view has nothing to call when a brand is tapped; Enabled
   * holds the handler that receives the chosen brand.
   */
  sealed class BrandSelection {
    object Disabled : BrandSelection()
    data class Enabled(val onSelect: (EmoneyBrand) -> Unit) : BrandSelection()
  }

  companion object {
    val KEY = EmoneyBrandSelectionScreen::class.asLegacyScreenKey()
  }
}
