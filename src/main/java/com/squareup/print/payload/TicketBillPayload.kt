/*
 * A bill is rendered by having each of its six sections draw in turn into one ThermalBitmapBuilder
 * and then producing the bitmap. The sections are built elsewhere and passed in whole, so this
 * class only fixes the order in which they appear on paper.
 */
package com.squareup.print.payload

import android.graphics.Bitmap
import com.squareup.print.PrintablePayload
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.sections.CodesSection
import com.squareup.print.sections.FooterSection
import com.squareup.print.sections.HeaderSection
import com.squareup.print.sections.ItemsAndDiscountsSection
import com.squareup.print.sections.SubtotalAndAdjustmentsSection
import com.squareup.print.sections.TotalSection

/** The bill of an open ticket, printed before payment: what the order holds and what it costs. */
data class TicketBillPayload(
  val header: HeaderSection,
  val codes: CodesSection,
  val itemsAndDiscounts: ItemsAndDiscountsSection,
  val subtotalAndAdjustments: SubtotalAndAdjustmentsSection,
  val total: TotalSection,
  val footer: FooterSection
) : PrintablePayload() {
  override fun renderBitmap(
    bitmapBuilder: ThermalBitmapBuilder,
    forPrinting: Boolean
  ): Bitmap {
    // The order of these calls is the printed order, top to bottom, so moving a call moves that
    // section on the bill.
    header.renderBitmap(bitmapBuilder)
    codes.renderBitmap(bitmapBuilder)
    itemsAndDiscounts.renderBitmap(bitmapBuilder)
    subtotalAndAdjustments.renderBitmap(bitmapBuilder)
    total.renderBitmap(bitmapBuilder)
    footer.renderBitmap(bitmapBuilder)
    // Rendered only after all six sections have written to the builder.
    return bitmapBuilder.render()
  }

  /**
   * Reports this print job's type to analytics as "bill".
   */
  override fun getAnalyticsPrintJobType(): String = "bill"
}
