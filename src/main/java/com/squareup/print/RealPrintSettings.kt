/*
 * Decides whether kitchen tickets, ticket stubs, void tickets, auth slips, formal receipts,
 * per-item tickets and compact tickets should print, given target printer stations, an order, a
 * payment, a receipt or voided items. Ticket, stub and void checks all run through one shared
 * classifier that says whether a station's class contains a cart item. Auth slip and formal
 * receipt checks combine paper signature settings, the receipt's tender and feature flags. Each
 * "should" method builds on its matching "can" method, so a station's own setting only counts
 * after the feature checks pass.
 */
package com.squareup.print

import androidx.annotation.VisibleForTesting
import com.squareup.checkout.CartItem
import com.squareup.papersignature.PaperSignatureSettings
import com.squareup.payment.BillPayment
import com.squareup.payment.InvoicePayment
import com.squareup.payment.Order
import com.squareup.payment.Payment
import com.squareup.payment.PaymentReceipt
import com.squareup.print.payload.PaymentReceiptPayloadFactory
import com.squareup.receipt.PrintedReceiptSettings
import com.squareup.settings.server.Features
import com.squareup.tickets.voidcomp.VoidCompSettings
import com.squareup.util.SquareCollections
import javax.inject.Inject

class RealPrintSettings @Inject constructor(
  private val features: Features,
  private val paperSignatureSettings: PaperSignatureSettings,
  private val voidCompSettings: VoidCompSettings
) : PrintSettings {

  /**
   * Every ticket, stub and void check reads this classifier, so replacing it changes which
   * stations get which items.
   */
  @VisibleForTesting
  var ticketItemClassifier: SquareCollections.Classifier<PrinterStation, CartItem> =
    DefaultTicketItemClassifier

  override fun shouldPrintTicketStubForOrder(
    targetStation: Collection<PrinterStation>,
    order: Order
  ): Boolean {
    // The cheap emptiness checks run first and short-circuit the nested station-by-item scan in
    // canDispatchStubForOrder.
    return targetStation.isNotEmpty() && order.notVoidedUnlockedItems.isNotEmpty() &&
      canDispatchStubForOrder(targetStation, order)
  }

  override fun shouldPrintTicketStubForPayment(
    targetStation: Collection<PrinterStation>,
    order: Order,
    payment: Payment
  ): Boolean {
    // Same rule as the order stub, with the added requirement that the payment is complete.
    return targetStation.isNotEmpty() &&
      order.notVoidedUnlockedItems.isNotEmpty() &&
      payment.isComplete &&
      canDispatchStubForOrder(targetStation, order)
  }

  override fun shouldPrintTicketForOrder(
    targetStation: Collection<PrinterStation>,
    order: Order,
    isPrintingSavedTicket: Boolean
  ): Boolean {
    if (targetStation.isEmpty()) {
      return false
    }

    // A ticket is due if classify yields anything for these stations and items under the shared
    // classifier.
    val itemsToPrint =
      SquareCollections.classify(
        targetStation,
        order.notVoidedUnlockedItems,
        ticketItemClassifier
      )
    return !itemsToPrint.isEmpty()
  }

  override fun shouldPrintTicketForPayment(
    targetStation: Collection<PrinterStation>,
    order: Order,
    isPrintingSavedTicket: Boolean,
    payment: Payment
  ): Boolean {
    // An incomplete payment never prints a ticket, whatever stations are targeted.
    if (!payment.isComplete || targetStation.isEmpty()) {
      return false
    }

    val itemsToPrint =
      SquareCollections.classify(
        targetStation,
        order.notVoidedUnlockedItems,
        ticketItemClassifier
      )
    return !itemsToPrint.isEmpty()
  }

  override fun shouldPrintVoidTicketForTransaction(
    targetStation: Collection<PrinterStation>,
    voidedItems: List<CartItem>
  ): Boolean {
    // Void tickets also need void to be enabled in the void/comp settings.
    if (targetStation.isEmpty() || !voidCompSettings.isVoidEnabled()) return false
    val voidItemsToPrint =
      SquareCollections.classify(
        targetStation,
        voidedItems,
        ticketItemClassifier
      )
    return !voidItemsToPrint.isEmpty()
  }

  override fun shouldPrintAuthSlip(receipt: PaymentReceipt): Boolean {
    // The tender is taken from the receipt by the payload factory, and the paper signature setting
    // must also be on.
    return paperSignatureSettings.shouldPrintReceiptToSign() &&
      PrintedReceiptSettings.tenderRequiresPrintedReceipt(
        PaymentReceiptPayloadFactory.getTenderForPrinting(receipt)
      )
  }

  override fun shouldPrintAuthSlipCopy(receipt: PaymentReceipt): Boolean {
    // A copy prints only when the first slip would, plus the additional-slip setting.
    return shouldPrintAuthSlip(receipt) &&
      paperSignatureSettings.isPrintAdditionalAuthSlipEnabled()
  }

  override fun isFormalReceiptPrintingAvailable(receipt: PaymentReceipt): Boolean {
    val isInvoicePayment: Boolean = receipt.payment is InvoicePayment
    val isBillPayment = receipt.payment is BillPayment
    // The safe cast makes any non-bill payment false here; for example, a bill payment that is not
    // single tender gives false, while an invoice payment passes with the feature on.
    val isSingleTender = (receipt.payment as? BillPayment)?.isSingleTender ?: false
    val canPrintFormalReceipt =
      features.isEnabled(Features.Feature.RECEIPTS_JP_FORMAL_PRINTED_RECEIPTS) &&
        (isInvoicePayment || (isBillPayment && isSingleTender))

    return canPrintFormalReceipt
  }

  /**
   * A null station, or one without an automatic cutter, never qualifies, whatever the feature flag
   * says.
   */
  override fun canPrintATicketForEachItem(printerStation: PrinterStation?) =
    printerStation?.hasAutomaticPaperCutter() == true &&
      features.isEnabled(Features.Feature.CAN_PRINT_SINGLE_TICKET_PER_ITEM)
  /**
   * The station's own per-item setting is consulted only after the capability check passes.
   */
  override fun shouldPrintATicketForEachItem(printerStation: PrinterStation?) =
    canPrintATicketForEachItem(printerStation) &&
      printerStation?.isPrintATicketForEachItemEnabled == true

  override fun canPrintCompactTickets(printerStation: PrinterStation): Boolean =
    features.isEnabled(Features.Feature.CAN_PRINT_COMPACT_TICKETS)

  /**
   * Compact tickets need both the feature flag and the station's own compact setting.
   */
  override fun shouldPrintCompactTickets(printerStation: PrinterStation) =
    canPrintCompactTickets(printerStation) &&
      printerStation.isPrintCompactTicketsEnabled

  private fun canDispatchStubForOrder(
    targetStations: Collection<PrinterStation>,
    order: Order
  ): Boolean {
    // Returns on the first station and item pair the classifier accepts; for example, 3 stations
    // and 4 items take at most 12 calls.
    for (target in targetStations) {
      for (item in order.notVoidedUnlockedItems) {
        if (ticketItemClassifier.classContains(target, item)) {
          return true
        }
      }
    }
    return false
  }
}
