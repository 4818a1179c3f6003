/*
 * Draws the stored string as a barcode on a thermal bitmap, after a medium space.
 */
package com.squareup.print.sections

import com.squareup.print.ThermalBitmapBuilder

data class BarcodeSection(
  val barcodeString: String
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.mediumSpace()
    builder.barcode(barcodeString)
  }
}
