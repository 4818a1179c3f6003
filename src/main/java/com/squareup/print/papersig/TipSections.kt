package com.squareup.print.papersig

import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair

/**
 * The tip lines of a paper-signature slip: the suggested tips (label and amount), then blank
 * lines where the buyer writes the tip and the total.
 */
data class TipSections(
  val suggestedTips: List<LabelAmountPair>,
  val tipLabel: String,
  val totalLabel: String
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.mediumSpace()
    suggestedTips.forEach { builder.titleAndAmount(it) }
    builder.mediumSpace()
    builder.row(tipLabel, "__________", false)
    builder.mediumSpace()
    builder.row(totalLabel, "__________", true)
  }
}
