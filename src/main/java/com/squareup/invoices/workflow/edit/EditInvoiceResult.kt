/*
 * Defines the closed set of outcomes an invoice edit flow can get back, with one data class per
 * edited section, each wrapping that section's own result type. Because the class is sealed, an
 * exhaustive `when` over it must handle any added variant.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.invoices.workflow.edit.paymentrequest.EditPaymentRequestResult

/**
 * Each subclass is a data class, so two results with equal payloads compare equal.
 */
internal sealed class EditInvoiceResult {
  data class InvoiceDetailsResult(
    val editInvoiceDetailsResult: EditInvoiceDetailsResult
  ) : EditInvoiceResult()

  data class RecipientsResult(val additionalRecipientsResult: AdditionalRecipientsResult) :
    EditInvoiceResult()

  data class MessageResult(val invoiceMessageResult: InvoiceMessageResult) : EditInvoiceResult()

  data class AttachmentResult(val invoiceAttachmentResult: InvoiceAttachmentResult) :
    EditInvoiceResult()

  /**
   * Result of editing a payment request.
   *
   * @param index Position of the edited payment request.
   */
  data class PaymentRequestResult(
    val editPaymentRequestResult: EditPaymentRequestResult,
    val index: Int
  ) : EditInvoiceResult()

  data class PaymentScheduleResult(val editPaymentScheduleResult: EditPaymentScheduleResult) :
    EditInvoiceResult()

  data class AutomaticPaymentsResult(
    val automaticPaymentsResult: EditAutomaticPaymentsResult
  ) : EditInvoiceResult()

  /**
   * ExpiryDateResult, DueDateResult and ScheduledDateResult all wrap ChooseDateOutput, so only the
   * variant tells which date was picked.
   */
  data class ExpiryDateResult(val result: ChooseDateOutput) : EditInvoiceResult()

  data class DueDateResult(val result: ChooseDateOutput) : EditInvoiceResult()

  data class DeliveryResult(val result: DeliveryMethodResult) : EditInvoiceResult()

  data class AutoRemindersResult(val output: AutomaticRemindersOutput) : EditInvoiceResult()

  data class ScheduledDateResult(val result: ChooseDateOutput) : EditInvoiceResult()

  data class RecurringResult(val result: RecurringScheduleWorkflowOutput) : EditInvoiceResult()
}
