package com.squareup.qrcodegenerator

import android.graphics.Bitmap

/**
 * This is a customized QR code generator. One can use the [QrCodeGeneratorModule] to create an instance.
 */
interface QrCodeGenerator {
  /**
   * Generates a QR code from the given [data] and [size].
   * If there is an issue, it will return null.
   */
  fun generate(
    data: String,
    size: Int
  ): Bitmap?
}
