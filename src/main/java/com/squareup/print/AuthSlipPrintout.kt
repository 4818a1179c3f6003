package com.squareup.print

import com.squareup.payment.PaymentReceipt
import com.squareup.print.payload.ReceiptPayload

/**
 * Represents a printed auth slip for a payment.
 */
data class AuthSlipPrintout(
  override val type: PrintoutType,
  val receipt: PaymentReceipt,
  val receiptRenderType: ReceiptPayload.RenderType,
  val expectSlipCopy: Boolean
) : Printout()
