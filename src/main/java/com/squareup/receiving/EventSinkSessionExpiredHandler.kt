/*
 * Handles session expiry for StandardReceiver by posting a new AccountEvents.SessionExpired event
 * to the injected BadEventSink.
 */
package com.squareup.receiving

import com.squareup.account.AccountEvents
import com.squareup.badbus.BadEventSink
import javax.inject.Inject

class EventSinkSessionExpiredHandler @Inject constructor(
  private val eventSink: BadEventSink,
) : StandardReceiver.SessionExpiredHandler {

  override fun onSessionExpired() {
    eventSink.post(AccountEvents.SessionExpired())
  }
}
