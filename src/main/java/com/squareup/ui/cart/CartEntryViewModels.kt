/*
 * Bundles the row models for each cart section: item rows, optional subtotal, discounts, taxes,
 * and optional tip, surcharge and total. They are turned into views together. empty() gives the
 * state with every list empty and every single row null.
 */
package com.squareup.ui.cart

data class CartEntryViewModels(
  val orderItemModels: List<CartEntryViewModel>,
  val subTotalModel: CartEntryViewModel?,
  val discountModels: List<CartEntryViewModel>,
  val taxModels: List<CartEntryViewModel>,
  val tipModel: CartEntryViewModel?,
  val surchargeModel: CartEntryViewModel?,
  val totalModel: CartEntryViewModel?
) {

  companion object {
    @JvmStatic fun empty(): CartEntryViewModels = CartEntryViewModels(
        orderItemModels = emptyList(),
        subTotalModel = null,
        discountModels = emptyList(),
        taxModels = emptyList(),
        tipModel = null,
        surchargeModel = null,
        totalModel = null
    )
  }
}
