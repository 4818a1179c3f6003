package com.squareup.ui.payment

import com.squareup.wavpool.swipe.SwipeEvents

/** Takes card swipes into the current payment and authorizes it. */
interface SwipeHandler {
  /** Puts the swiped card into the current payment. */
  fun onSuccessfulSwipe(swipe: SwipeEvents.SuccessfulSwipe)

  /** Whether the current payment has what it needs to be authorized. */
  fun readyToAuthorize(): Boolean

  /** Authorizes the current payment. */
  fun authorize()
}
