/*
 * Holds an unsaved open ticket's order snapshot, order name, voided items and transaction key as
 * input for separated printouts.
 */
package com.squareup.separatedprintouts.api

import com.squareup.checkout.CartItem
import com.squareup.payment.OrderSnapshot
import com.squareup.tickets.OpenTicket

data class SeparatedPrintoutsUnsavedOpenTicketInput(
  val openTicketOrderSnapshot: OrderSnapshot,
  val transactionOrderName: String,
  val openTicket: OpenTicket,
  val voidedItems: List<CartItem>,
  override val transactionUniqueKey: String
) : SeparatedPrintoutsInput() {
  /**
   * Constant for this input, whatever the constructor arguments are.
   */
  override val buyerRequestedPaperReceipt = false
}
