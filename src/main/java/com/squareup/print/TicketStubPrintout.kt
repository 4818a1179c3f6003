/*
 * Ticket stub printout whose type is chosen by the caller rather than fixed.
 */
package com.squareup.print

import com.squareup.payment.OrderSnapshot

data class TicketStubPrintout(
  override val type: PrintoutType,
  val orderSnapshot: OrderSnapshot,
  val orderDisplayName: String
) : Printout()
