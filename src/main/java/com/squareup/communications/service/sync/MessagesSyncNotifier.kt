/*
 * Produces sync triggers: one manual event on subscription, one per MessagesSync push, and a poll
 * every 60 seconds on the computation scheduler.
 */
package com.squareup.communications.service.sync

import com.squareup.pushmessages.PushMessage
import com.squareup.pushmessages.PushMessageDelegate
import com.squareup.thread.Computation
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MessagesSyncNotifier @Inject constructor(
  pushMessageDelegate: PushMessageDelegate,
  @Computation private val scheduler: Scheduler
) {

  private val pushEvents = pushMessageDelegate.observe(PushMessage.MessagesSync::class.java)
    .map { SyncEvent.Push as SyncEvent }

  private val pollEvents =
    Observable.interval(POLLING_INTERVAL_SECONDS, TimeUnit.SECONDS, scheduler)
      .map { SyncEvent.Poll as SyncEvent }

  fun events(): Observable<SyncEvent> {
    // publish shares one push subscription between the merged stream and the poll restarter;
    // switchMap replaces the previous interval, so polls come 60 seconds after the latest push or
    // subscription.
    return pushEvents.publish { push ->
      // Every push restarts the polling interval.
      val pollingEvents = push.startWith(SyncEvent.Manual)
        .switchMap { pollEvents }

      push.mergeWith(pollingEvents)
    }
      .startWith(SyncEvent.Manual)
  }

  private companion object {
    const val POLLING_INTERVAL_SECONDS = 60L
  }
}
