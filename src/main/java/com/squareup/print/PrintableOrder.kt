/*
 * Read-only view of an order for printing, exposing its items, dining option, note, employee,
 * timestamps and receipt numbers.
 */
package com.squareup.print

import com.squareup.checkout.DiningOption
import com.squareup.util.Res
import java.util.Date

interface PrintableOrder {
  val orderIdentifier: String?
  val enabledSeatCount: Int
  val notVoidedLockedItems: List<PrintableOrderItem>
  val notVoidedUnlockedItems: List<PrintableOrderItem>
  fun getDiningOption(res: Res): DiningOption?
  val openTicketNote: String?
  val employeeToken: String?
  val timestamp: Date
  /**
   * The only var here, so callers can assign a reprint time after the order is built.
   */
  var timestampForReprint: Date?
  val receiptNumbers: List<String>
}
