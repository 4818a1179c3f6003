/*
 * The section keeps up to four identifying strings and prints each one that is present, centered
 * on its own line, followed by a small space. fromOrder builds it directly from the given strings.
 */
package com.squareup.print.sections

import com.squareup.payment.Order
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.settings.server.AccountStatusSettings

/** The identifying lines of a printout: its title, receipt number, ticket name, auth code. */
data class CodesSection(
  val title: String?,
  val receiptNumber: String?,
  val ticketName: String?,
  val authorizationCode: String?
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    // Nulls are skipped and the order is kept. For example, with no ticket name and no auth code,
    // the title prints and then the receipt number. If all four are null, only the space prints.
    listOfNotNull(title, receiptNumber, ticketName, authorizationCode).forEach {
      builder.centeredText(it)
    }
    builder.smallSpace()
  }

  companion object {
    @JvmStatic fun fromOrder(
      settings: AccountStatusSettings,
      formatter: ReceiptFormatter,
      order: Order,
      title: String?,
      receiptNumber: String?,
      ticketName: String?,
      authorizationCode: String?
    ) = CodesSection(title, receiptNumber, ticketName, authorizationCode)
  }
}
