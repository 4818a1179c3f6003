package com.squareup.print

import com.squareup.checkout.CartItem
import com.squareup.payment.Order
import com.squareup.payment.Payment
import com.squareup.payment.PaymentReceipt

/**
 * Abstraction of various pieces of configuration and business logic related to printer settings.
 */
interface PrintSettings {

  fun isFormalReceiptPrintingAvailable(receipt: PaymentReceipt): Boolean

  /**
   * Accepts a null station, unlike the compact-ticket checks below.
   */
  fun canPrintATicketForEachItem(printerStation: PrinterStation?): Boolean

  fun shouldPrintATicketForEachItem(printerStation: PrinterStation?): Boolean

  /**
   * These two require a non-null station.
   */
  fun shouldPrintCompactTickets(printerStation: PrinterStation): Boolean
  fun canPrintCompactTickets(printerStation: PrinterStation): Boolean

  /**
   * Should we print the full ticket for this order?
   */
  fun shouldPrintTicketForOrder(
    targetStation: Collection<PrinterStation>,
    order: Order,
    isPrintingSavedTicket: Boolean
  ): Boolean

  /**
   * Should we print the full ticket for this particular order and payment?
   */
  fun shouldPrintTicketForPayment(
    targetStation: Collection<PrinterStation>,
    order: Order,
    isPrintingSavedTicket: Boolean,
    payment: Payment
  ): Boolean

  /**
   * Decided from the voided items alone, with no order passed in.
   */
  fun shouldPrintVoidTicketForTransaction(
    targetStation: Collection<PrinterStation>,
    voidedItems: List<CartItem>
  ): Boolean

  /**
   * Stub counterparts of the full-ticket checks above, taking the same targets and order.
   */
  fun shouldPrintTicketStubForOrder(
    targetStation: Collection<PrinterStation>,
    order: Order
  ): Boolean

  fun shouldPrintTicketStubForPayment(
    targetStation: Collection<PrinterStation>,
    order: Order,
    payment: Payment
  ): Boolean

  fun shouldPrintAuthSlip(receipt: PaymentReceipt): Boolean

  /**
   * Decided separately from whether the slip itself prints.
   */
  fun shouldPrintAuthSlipCopy(receipt: PaymentReceipt): Boolean
}
