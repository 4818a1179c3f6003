/*
 * Payment event carrying the PaymentError that explains a card's rejection.
 */
package com.squareup.ui.main.errors

data class CardFailed(val failureReason: PaymentError) : PaymentEvent()
