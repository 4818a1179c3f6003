/*
 * Activity-scoped relay that passes activation events with state from senders to subscribers of
 * events. PublishRelay delivers only to current subscribers, so events sent earlier are not
 * replayed.
 */
package com.squareup.egiftcard.activation

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.SingleInMainActivity
import io.reactivex.Observable
import javax.inject.Inject

@SingleInMainActivity
class X2ActivateEGiftCardEventsRelay @Inject constructor() {
  private val relay: PublishRelay<ActivateEGiftCardEventWithState> = PublishRelay.create()

  /**
   * Exposed as an Observable so subscribers cannot push events.
   */
  val events: Observable<ActivateEGiftCardEventWithState> = relay

  fun sendEvent(event: ActivateEGiftCardEventWithState) {
    relay.accept(event)
  }
}
