package com.squareup.ui.main.errors

import com.squareup.wavpool.swipe.SwipeEvents

/**
 * Payment event for taking a payment from a successful swipe.
 */
data class TakeSwipePayment(val swipe: SwipeEvents.SuccessfulSwipe) : PaymentEvent() {
  /** Strict validation: the swipe read a card and both of its tracks. */
  val swipePassesStrictValidation: Boolean
    get() = swipe.card != null && swipe.hasTrack1 && swipe.hasTrack2
}
