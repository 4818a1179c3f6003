package com.squareup.cardreader

/** A payment the reader is asked to take: a chip/contactless one or a TMN one, for an amount. */
abstract class PaymentInteraction(open val amountAuthorized: Long)
