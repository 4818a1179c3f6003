package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay

/**
 * Payment request type together with the invoice amount and the date the invoice was first sent.
 */
internal data class EditPaymentRequestInfo(
  val paymentRequestType: PaymentRequestType,
  val invoiceAmount: Money,
  val invoiceFirstSentDate: YearMonthDay
)
