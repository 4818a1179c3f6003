package com.squareup.print

import android.graphics.Bitmap
import com.squareup.print.payload.ReceiptPayload

/** Lays a receipt payload's sections out on a thermal bitmap. */
interface ReceiptPayloadRenderer {
  fun renderBitmap(
    payload: ReceiptPayload,
    builder: ThermalBitmapBuilder
  ): Bitmap
}
