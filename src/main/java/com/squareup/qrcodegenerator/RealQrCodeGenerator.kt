package com.squareup.qrcodegenerator

import android.graphics.Bitmap
import android.graphics.Color
import javax.inject.Inject
import shadow.com.google.zxing.BarcodeFormat
import shadow.com.google.zxing.MultiFormatWriter
import shadow.com.google.zxing.WriterException

/**
 * This is an internal implementation of our [QrCodeGenerator]
 * APIs. It uses the ZXing library.
 */
internal class RealQrCodeGenerator @Inject constructor() : QrCodeGenerator {
  /**
   * Generates a QR Code image and returns it as a Bitmap.
   */
  override fun generate(
    data: String,
    size: Int
  ): Bitmap? {
    try {
      val qrCodeWriter = MultiFormatWriter()
      // Asks for a size by size matrix. Content the writer cannot encode throws WriterException.
      val bitMatrix =
        qrCodeWriter.encode(
          data,
          BarcodeFormat.QR_CODE,
          size,
          size
        )

      // Convert the BitMatrix into a Bitmap
      val bitmap =
        Bitmap.createBitmap(
          size,
          size,
          Bitmap.Config.ALPHA_8
        )

      // Copy the BitMatrix over to the Bitmap, converting booleans to colors
      for (x in 0..<size) {
        for (y in 0..<size) {
          // Both calls take (y, x), so the matrix and bitmap stay aligned. ALPHA_8 keeps only
          // alpha, so BLACK becomes opaque and TRANSPARENT clears the pixel.
          bitmap.setPixel(
            y, x,
            if (bitMatrix[y, x]) Color.BLACK else Color.TRANSPARENT
          )
        }
      }

      return bitmap
    } catch (_: WriterException) {
      // Encoding failures become null, as the interface promises. Other exceptions still
      // propagate.
      return null
    }
  }
}
