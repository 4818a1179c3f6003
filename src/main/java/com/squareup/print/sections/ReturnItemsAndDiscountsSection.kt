package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair

/** The returned items and the discounts given back with them, as negative amounts. */
data class ReturnItemsAndDiscountsSection(
  val items: List<LabelAmountPair>,
  val discounts: List<LabelAmountPair>
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.lightDivider()
    items.forEach { builder.titleAndAmount(it) }
    discounts.forEach { builder.titleAndAmount(it) }
  }
}
