package com.squareup.print

import android.graphics.Bitmap
import com.squareup.print.payload.ReceiptPayload

/** A gift receipt shows what was bought but no prices: header, codes, item names, footer. */
class GiftReceiptPayloadRenderer : ReceiptPayloadRenderer {
  override fun renderBitmap(
    payload: ReceiptPayload,
    builder: ThermalBitmapBuilder
  ): Bitmap {
    payload.header.renderBitmap(builder)
    payload.codes.renderBitmap(builder)
    payload.itemsAndDiscounts?.renderNamesOnly(builder)
    payload.footer.renderBitmap(builder)
    payload.barcode?.renderBitmap(builder)
    return builder.render()
  }
}
