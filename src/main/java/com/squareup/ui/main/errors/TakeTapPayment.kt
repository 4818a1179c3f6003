package com.squareup.ui.main.errors

import com.squareup.ui.main.SmartPaymentResult

/**
 * Payment event for taking a tap payment from a smart payment result.
 */
data class TakeTapPayment(val smartPaymentResult: SmartPaymentResult) : PaymentEvent()
