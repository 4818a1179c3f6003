package com.squareup.print.papersig

import com.squareup.print.ThermalBitmapBuilder

/** The line a paper-signature slip is signed on, with the agreement printed under it. */
data class SignatureSection(
  val signatureLineLabel: String,
  val agreement: String?
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.mediumSpace()
    builder.mediumSpace()
    builder.text(signatureLineLabel)
    builder.thinDivider()
    agreement?.let { builder.centeredText(it) }
  }
}
