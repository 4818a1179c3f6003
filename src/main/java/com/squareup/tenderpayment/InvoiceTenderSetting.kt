package com.squareup.tenderpayment

/**
 * Whether the payment types screen may offer an invoice as a tender.
 */
interface InvoiceTenderSetting {
  fun canUseInvoiceAsTender(): Boolean
}
