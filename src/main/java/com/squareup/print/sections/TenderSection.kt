package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair

/** How the buyer paid: one row per tender, then the change given, if any. */
data class TenderSection(
  val tenders: List<LabelAmountPair>,
  val change: LabelAmountPair?
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    tenders.forEach { builder.titleAndAmount(it) }
    builder.titleAndAmount(change)
  }
}
