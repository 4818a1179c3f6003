package com.squareup.checkoutflow.emoney.paymentprocessing

sealed class EmoneyPaymentProcessingResult {
  /** The card paid and the tender was authorized. */
  object EmoneySuccess : EmoneyPaymentProcessingResult()

  /** The payment was given up; the e-money tender is off the bill. */
  object EmoneyAbort : EmoneyPaymentProcessingResult()
}
