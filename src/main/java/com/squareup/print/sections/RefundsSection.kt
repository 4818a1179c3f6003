package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair

/** The refunds made on the bill, one row each. */
data class RefundsSection(
  val refunds: List<LabelAmountPair>
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    if (refunds.isEmpty()) return
    builder.lightDivider()
    refunds.forEach { builder.titleAndAmount(it) }
  }
}
