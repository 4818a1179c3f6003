/*
 * One entry point to start a payment, whichever backend the bound module picks.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

interface PaymentProcessingStarter {
  fun startPayment(paymentProcessingInput: PaymentProcessingInput)
}
