package com.squareup.ui.main.errors

import com.squareup.wavpool.swipe.SwipeEvents

/**
 * Payment event for taking a payment from a successful swipe.
 */
data class TakeSwipePayment(val swipe: SwipeEvents.SuccessfulSwipe) : PaymentEvent()
