/*
 * Pairs a payment receipt with its render type for an itemized receipt printout.
 */
package com.squareup.print

import com.squareup.payment.PaymentReceipt
import com.squareup.print.payload.ReceiptPayload

data class ReceiptPrintout(
  val receipt: PaymentReceipt,
  val receiptRenderType: ReceiptPayload.RenderType
) : Printout() {
  /**
   * Fixed for every instance, not supplied by callers.
   */
  override val type = PrintoutType.ITEMIZED_RECEIPT
}
