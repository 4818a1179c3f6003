/*
 * Builds display models for an invoice's payment requests: the factory sorts the requests, splits
 * the invoice total without tip into per-request amounts, and pairs each request with its matched
 * state and a due date counted from the first sent date.
 */
package com.squareup.invoices

import com.squareup.protos.client.invoice.InvoiceDisplayDetails
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.Clock
import javax.inject.Inject

/**
 * A readonly data model with info needed to display a read-only payment request.
 */
class PaymentRequestReadOnlyInfo(
  val paymentRequest: PaymentRequest,
  private val paymentRequestState: InvoiceDisplayDetails.PaymentRequestState,
  val requestedAmount: Money,
  val dueDate: YearMonthDay
) {
  /**
   * Read from the state on each access rather than stored separately.
   */
  val completedAmount: Money get() = paymentRequestState.completed_amount

  class Factory @Inject constructor(private val clock: Clock) {
    fun fromInvoiceDisplayDetails(
      invoiceDisplayDetails: InvoiceDisplayDetails
    ): List<PaymentRequestReadOnlyInfo> {
      val invoice = invoiceDisplayDetails.invoice
      val total = invoice.getTotalWithoutTip()
      val firstSentDate =
        getFirstSentDate(invoiceDisplayDetails, invoice.scheduled_at, clock)
      val paymentRequests = sortedPaymentRequests(invoice.payment_request)
      // Amounts come from the sorted list, so each amount stays paired with its own request; a
      // null result, or any request without a matching state, makes the whole call throw instead
      // of returning a partial list.
      return paymentRequests.calculateAmounts(total)
          ?.map { (paymentRequest, amount) ->
            val state = paymentRequest.findPaymentRequestState(invoiceDisplayDetails.payment_request_state)
                ?: error("Could not find payment request state for payment request.")

            val dueDate = paymentRequest.calculateDueDate(firstSentDate)

            PaymentRequestReadOnlyInfo(paymentRequest, state, amount, dueDate)
          }
          ?: error("Cannot compute payment request amounts.")
    }
  }
}
