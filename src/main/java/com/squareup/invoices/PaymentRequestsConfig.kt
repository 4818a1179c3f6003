/*
 * Names the shape of a payment request schedule.
 */
package com.squareup.invoices

import com.squareup.protos.client.invoice.PaymentRequest

enum class PaymentRequestsConfig {
  FULL,
  DEPOSIT_REMAINDER,
  DEPOSIT_INSTALLMENTS,
  INSTALLMENTS,
  INVALID;

  companion object {
    /**
     * Checks run top to bottom and the first match wins; an empty list matches none and becomes
     * INVALID.
     */
    fun fromPaymentRequests(paymentRequests: List<PaymentRequest>) = when {
      paymentRequests.isFull() -> FULL
      paymentRequests.isDepositRemainder() -> DEPOSIT_REMAINDER
      paymentRequests.isDepositInstallment() -> DEPOSIT_INSTALLMENTS
      paymentRequests.isInstallments() -> INSTALLMENTS
      else -> INVALID
    }
  }
}
