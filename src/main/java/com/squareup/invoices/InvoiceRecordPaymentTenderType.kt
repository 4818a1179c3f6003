package com.squareup.invoices

import com.squareup.protos.client.invoice.InvoiceTenderDetails
import com.squareup.sdk.reader.api.R

/**
 * Tender types that can be specified when recording a payment for an invoice.
 */
enum class InvoiceRecordPaymentTenderType(
  val displayString: Int,
  val tenderType: InvoiceTenderDetails.TenderType
) {
  /**
   * Each entry pairs a display string resource with the InvoiceTenderDetails tender type it maps
   * to.
   */
  CASH(R.string.record_payment_tender_type_cash, InvoiceTenderDetails.TenderType.CASH),
  CHECK(R.string.record_payment_tender_type_check, InvoiceTenderDetails.TenderType.CHECK),
  OTHER(R.string.record_payment_tender_type_other, InvoiceTenderDetails.TenderType.OTHER)
}
