/*
 * Declares hooks for card dip outcomes, reinsert prompts and successful swipes, plus calls that
 * register or remove a (String, Boolean) callback, optionally tied to a MortarScope, and that
 * register with a lifecycle.
 */
package com.squareup.tickets

import com.squareup.cardreader.lcr.CrPaymentStandardMessage
import com.squareup.wavpool.swipe.SwipeEvents
import shadow.mortar.MortarScope

interface TicketCardNameHandler {
  fun setCallback(callback: (String, Boolean) -> Unit)
  fun setCallback(
    scope: MortarScope,
    callback: (String, Boolean) -> Unit
  )

  fun removeCallback()
  fun onDipSuccess(name: String)
  fun onDipFailure(cardRemovedEarly: Boolean)
  fun onReinsertCard()
  fun onDipTerminated(message: CrPaymentStandardMessage)
  fun onSwipe(event: SwipeEvents.SuccessfulSwipe)
  fun clearSwipeListeners()
  fun registerWithLifeCycle()
  fun registerToScope(scope: MortarScope)
}
