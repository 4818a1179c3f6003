package com.squareup.buyercheckout

/** What the payment input handler reports to the payment prompt outside its payment events. */
sealed class PaymentInputHandlerResult

/** The contactless reader's field timed out with no card. */
object NfcReaderTimedOut : PaymentInputHandlerResult()
