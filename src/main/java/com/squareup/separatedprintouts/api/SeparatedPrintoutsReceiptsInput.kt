package com.squareup.separatedprintouts.api

/**
 * @param transactionOrderName The order name of the transaction.
 */
internal data class SeparatedPrintoutsReceiptsInput(
  override val buyerRequestedPaperReceipt: Boolean,
  val transactionOrderName: String,
  override val transactionUniqueKey: String,
  val paperReceiptType: SeparatedPrintoutsInput.PaperReceiptType
) : SeparatedPrintoutsInput()
