package com.squareup.receipt

import com.squareup.payment.AcceptsSignature
import com.squareup.payment.AcceptsTips
import com.squareup.payment.tender.BaseTender

/**
 * Tender-specific printed receipt settings.
 */

object PrintedReceiptSettings {
  /**
   * Returns true if this tender requires a printed receipt.
   */
  fun tenderRequiresPrintedReceipt(tender: BaseTender) =
      ((tender as? AcceptsTips)?.tipOnPrintedReceipt() ?: false) or
          ((tender as? AcceptsSignature)?.signOnPrintedReceipt() ?: false)
}
