/*
 * Implements TicketCardNameHandler with every method left empty, so dip, swipe and lifecycle
 * events are accepted and dropped, and no registered callback is ever stored or invoked.
 */
package com.squareup.tickets

import com.squareup.cardreader.lcr.CrPaymentStandardMessage
import com.squareup.wavpool.swipe.SwipeEvents
import javax.inject.Inject
import shadow.mortar.MortarScope

class NoOpTicketCardNameHandler @Inject
constructor() : TicketCardNameHandler {
  override fun setCallback(callback: (String, Boolean) -> Unit) {
  }

  override fun removeCallback() {
  }

  override fun onDipSuccess(name: String) {
  }

  override fun onDipFailure(cardRemovedEarly: Boolean) {
  }

  override fun onReinsertCard() {
  }

  override fun onDipTerminated(message: CrPaymentStandardMessage) {
  }

  override fun onSwipe(event: SwipeEvents.SuccessfulSwipe) {
  }

  override fun registerWithLifeCycle() {
  }

  override fun clearSwipeListeners() {
  }

  // The scoped overload ignores the scope as well, so nothing is bound to the MortarScope and
  // removeCallback has nothing to undo.
  override fun setCallback(
    scope: MortarScope,
    callback: (String, Boolean) -> Unit
  ) {
  }

  override fun registerToScope(scope: MortarScope) {
  }
}
