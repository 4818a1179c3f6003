package com.squareup.print

import android.graphics.Bitmap
import com.squareup.print.payload.TicketPayload

/** Lays a kitchen ticket out on a thermal bitmap. */
class TicketThermalRenderer(
  private val builder: ThermalBitmapBuilder
) {
  /** [showReprintLabel]: a manual reprint or an automatic print, which the label marks. */
  fun renderBitmap(
    payload: TicketPayload,
    showReprintLabel: Boolean
  ): Bitmap {
    TicketLines.of(payload, showReprintLabel).forEach { (text, bold) ->
      if (bold) builder.boldText(text) else builder.text(text)
    }
    return builder.render()
  }
}
