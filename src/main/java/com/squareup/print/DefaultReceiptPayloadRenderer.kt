/*
 * Draws the receipt sections one after another onto a shared builder, then renders the builder
 * into a single bitmap. The class is open, and the formal receipt renderer reuses it unchanged.
 */
package com.squareup.print

import android.graphics.Bitmap
import com.squareup.print.payload.ReceiptPayload

/** Renders every section the payload has, top to bottom, with all amounts. */
open class DefaultReceiptPayloadRenderer : ReceiptPayloadRenderer {
  override fun renderBitmap(
    payload: ReceiptPayload,
    builder: ThermalBitmapBuilder
  ): Bitmap {
    // Order matters because each section is appended below the last one. Header, codes, EMV,
    // total, tender and footer always draw; a nullable section is skipped when the payload lacks
    // it.
    payload.header.renderBitmap(builder)
    payload.codes.renderBitmap(builder)
    payload.emv.renderBitmap(builder)
    payload.itemsAndDiscounts?.renderBitmap(builder)
    payload.subtotalSection?.renderBitmap(builder)
    payload.totalSection.renderBitmap(builder)
    payload.tender.renderBitmap(builder)
    payload.refunds?.renderBitmap(builder)
    payload.returns?.renderBitmap(builder)
    payload.returnSubtotals?.renderBitmap(builder)
    payload.tip?.renderBitmap(builder)
    payload.signature?.renderBitmap(builder)
    payload.multipleTaxBreakdown?.renderBitmap(builder)
    payload.footer.renderBitmap(builder)
    payload.barcode?.renderBitmap(builder)
    return builder.render()
  }
}
