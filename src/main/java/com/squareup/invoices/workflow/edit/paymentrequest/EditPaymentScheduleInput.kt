package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay

/**
 * Input to display the Edit Payment Schedule.
 *
 * @param isNew: whether the schedule is new rather than built from existing payment requests.
 */
data class EditPaymentScheduleInput(
  val isNew: Boolean,
  val invoiceAmount: Money,
  val invoiceFirstSentDate: YearMonthDay,
  val paymentRequests: List<PaymentRequest>,
  val defaultConfigs: List<InvoiceReminderConfig>
)
