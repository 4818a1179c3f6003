/*
 * Immutable value bundling a recorded payment's method, amount, note, receipt choice and target
 * invoice version.
 */
package com.squareup.invoices

import com.squareup.protos.common.Money

data class RecordPaymentInfo(
  val paymentMethod: InvoiceRecordPaymentTenderType,
  val amount: Money,
  val note: String,
  val sendReceipt: Boolean,
  val invoiceToken: String,
  val invoiceVersion: String
)
