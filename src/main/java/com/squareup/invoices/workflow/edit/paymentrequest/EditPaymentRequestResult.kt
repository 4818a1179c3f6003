/*
 * Models how the payment request edit workflow ends: saved with a request, removed, or cancelled.
 */
package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.client.invoice.PaymentRequest

/**
 * Result from the Payment Request Edit workflow.
 */
sealed class EditPaymentRequestResult {

  data class Saved(
    val paymentRequest: PaymentRequest
  ) : EditPaymentRequestResult()

  /**
   * Removed and Cancelled carry no data, so callers tell them apart only by type.
   */
  object Removed : EditPaymentRequestResult()
  object Cancelled : EditPaymentRequestResult()
}
