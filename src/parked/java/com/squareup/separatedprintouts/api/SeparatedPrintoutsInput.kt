package com.squareup.separatedprintouts.api

import com.squareup.checkout.CartItem
import com.squareup.payment.OrderSnapshot
import com.squareup.tickets.OpenTicket

/** All the props needed for the separated printouts workflow to run. */
sealed class SeparatedPrintoutsInput {
  /**
   * Only SeparatedPrintoutsReceiptsInput carries this. noPaperReceipt fills in NORMAL because no
   * paper receipt was requested.
   */
  enum class PaperReceiptType { NORMAL, FORMAL }

  /**
   * Whether the buyer requested a paper receipt.
   */
  abstract val buyerRequestedPaperReceipt: Boolean

  /**
   * The unique key of the transaction.
   */
  abstract val transactionUniqueKey: String

  companion object {
    /**
     * Input for a transaction where the buyer requested a paper receipt.
     */
    @JvmStatic
    fun withPaperReceipt(
      transactionOrderName: String,
      uniqueKey: String,
      paperReceiptType: PaperReceiptType
    ): SeparatedPrintoutsInput = SeparatedPrintoutsReceiptsInput(
        buyerRequestedPaperReceipt = true,
        transactionOrderName = transactionOrderName,
        transactionUniqueKey = uniqueKey,
        paperReceiptType = paperReceiptType
    )

    /** Same thing as [withPaperReceipt], but without a paper receipt requested. */
    @JvmStatic
    fun noPaperReceipt(
      transactionOrderName: String,
      uniqueKey: String
    ): SeparatedPrintoutsInput = SeparatedPrintoutsReceiptsInput(
        buyerRequestedPaperReceipt = false,
        transactionOrderName = transactionOrderName,
        transactionUniqueKey = uniqueKey,
        paperReceiptType = SeparatedPrintoutsInput.PaperReceiptType.NORMAL
    )

    /**
     * Input for an [OpenTicket] that hasn't been saved yet.
     */
    @JvmStatic
    fun forUnsavedOpenTicket(
      orderSnapshot: OrderSnapshot,
      transactionOrderName: String,
      openTicket: OpenTicket,
      voidedItems: List<CartItem>,
      uniqueKey: String
    ): SeparatedPrintoutsInput = SeparatedPrintoutsUnsavedOpenTicketInput(
        openTicketOrderSnapshot = orderSnapshot,
        transactionOrderName = transactionOrderName,
        openTicket = openTicket,
        voidedItems = voidedItems,
        transactionUniqueKey = uniqueKey
    )
  }
}
