/*
 * formatter.total turns the given amount into a labelled pair, and renderBitmap prints that pair
 * as one row under a light divider.
 */
package com.squareup.print.sections

import com.squareup.payment.Order
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair
import com.squareup.protos.common.Money
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.util.TaxBreakdown

/** The amount the buyer pays. */
data class TotalSection(
  val total: LabelAmountPair
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    builder.lightDivider()
    builder.row(total.label, total.amount, true)
    // The small space separates the total from whatever the payload draws next.
    builder.smallSpace()
  }

  companion object {
    /**
     * The printed amount is exactly the total passed in, with its label and format taken from
     * formatter.total.
     */
    @JvmStatic fun fromOrder(
      formatter: ReceiptFormatter,
      order: Order,
      taxBreakdown: TaxBreakdown,
      total: Money,
      settings: AccountStatusSettings
    ) = TotalSection(formatter.total(total))
  }
}
