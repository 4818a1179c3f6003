package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair

/** One row per tax, with what it added, for receipts that list several taxes. */
data class MultipleTaxBreakdownSection(
  val taxes: List<LabelAmountPair>
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    if (taxes.isEmpty()) return
    builder.thinDivider()
    taxes.forEach { builder.titleAndAmount(it) }
  }
}
