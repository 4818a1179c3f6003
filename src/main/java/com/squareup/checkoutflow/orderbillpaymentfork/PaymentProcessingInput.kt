/*
 * Holds what a payment needs to start. It is sealed, so callers can only pass its listed variants.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import com.squareup.protos.common.Money
import shadow.com.squareup.Card

sealed class PaymentProcessingInput {
  data class ManualCardEntry(
    val amountDue: Money,
    val card: Card?
  ) : PaymentProcessingInput()
}
