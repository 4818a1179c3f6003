/*
 * Renders text as a CODE_128 barcode bitmap of the requested width and height.
 */
package com.squareup.print

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.jvm.JvmStatic
import shadow.com.google.zxing.BarcodeFormat
import shadow.com.google.zxing.MultiFormatWriter

object BarcodeCreator {
  @JvmStatic
  fun generateBarcode(
    text: String,
    width: Int,
    height: Int
  ): Bitmap {
    val writer = MultiFormatWriter()
    val matrix = writer.encode(text, BarcodeFormat.CODE_128, width, height)
    val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (i in 0 until width) {
      for (j in 0 until height) {
        // Each matrix cell becomes one pixel: set cells turn black and unset cells stay
        // transparent, so only the bars are drawn over whatever lies behind.
        newBitmap.setPixel(i, j, if (matrix.get(i, j)) Color.BLACK else Color.TRANSPARENT)
      }
    }
    return newBitmap
  }
}
