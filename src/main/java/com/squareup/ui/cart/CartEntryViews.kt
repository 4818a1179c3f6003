/*
 * Holds inflated row views per cart section, one-to-one with CartEntryViewModels, where null means
 * no row.
 */
package com.squareup.ui.cart

class CartEntryViews(
  val orderItemViews: List<CartEntryView>,
  val subTotalView: CartEntryView?,
  val discountViews: List<CartEntryView>,
  val taxViews: List<CartEntryView>,
  val tipView: CartEntryView?,
  val surchargeView: CartEntryView?,
  val totalView: CartEntryView?
)
