package com.squareup.cardreader

/** Records an event by [label] together with its time delta [deltaMS]. */
class PaymentTiming(val label: String, val deltaMS: Int)
