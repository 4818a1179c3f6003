package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder

/** The chip card's application lines that a card-present receipt shows; all null otherwise. */
data class EmvSection(
  val applicationId: String?,
  val applicationName: String?,
  val verificationMethod: String?
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    listOfNotNull(applicationName, applicationId, verificationMethod).forEach { builder.text(it) }
  }
}
