/*
 * Results an edit-payment-schedule flow returns: either canceled, or saved with the edited payment
 * requests.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.PaymentRequest

sealed class EditPaymentScheduleResult {
  object Canceled : EditPaymentScheduleResult()

  data class Saved(val paymentRequests: List<PaymentRequest>) : EditPaymentScheduleResult()
}
