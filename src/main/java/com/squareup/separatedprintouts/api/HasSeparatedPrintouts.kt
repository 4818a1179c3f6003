/*
 * Declares three yes/no checks for whether separated printouts exist, and a no-op implementation
 * whose every check returns false.
 */
package com.squareup.separatedprintouts.api

import com.squareup.checkout.CartItem
import com.squareup.payment.OrderSnapshot
import com.squareup.tickets.OpenTicket

/** Decides whether there are separated printouts to print. */
interface HasSeparatedPrintouts {

  /**
   * @param order The order to check.
   */
  fun hasPrintoutsForUnsavedOpenTicket(
    order: OrderSnapshot,
    openTicket: OpenTicket,
    voidedItems: List<CartItem>
  ): Boolean

  /**
   * Takes no arguments, so an implementation answers from its own state rather than from a
   * passed-in order.
   */
  fun hasPrintoutsWithPaperReceipt(): Boolean
  fun hasPrintoutsWithNoPaperReceipt(): Boolean

  /**
   * Stateless singleton; it ignores the order, ticket and voided items it is given.
   */
  object NeverHasSeparatedPrintouts : HasSeparatedPrintouts {
    override fun hasPrintoutsForUnsavedOpenTicket(
      order: OrderSnapshot,
      openTicket: OpenTicket,
      voidedItems: List<CartItem>
    ) = false

    override fun hasPrintoutsWithNoPaperReceipt() = false
    override fun hasPrintoutsWithPaperReceipt() = false
  }
}
