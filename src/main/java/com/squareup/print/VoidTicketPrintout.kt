/*
 * Bundles the order snapshot, display name, open ticket and voided cart items for a printout whose
 * type is always VOID_TICKET.
 */
package com.squareup.print

import com.squareup.checkout.CartItem
import com.squareup.payment.OrderSnapshot
import com.squareup.tickets.OpenTicket

data class VoidTicketPrintout(
  val orderSnapshot: OrderSnapshot,
  val orderDisplayName: String,
  val openTicket: OpenTicket,
  val voidedItems: List<CartItem>
) : Printout() {
  override val type = PrintoutType.VOID_TICKET
}
