/*
 * Wraps Android broadcast registration in an RxJava 1 Observable of received intents. Each
 * subscription registers its own receiver, using a filter built from the actions, and unregisters
 * it on unsubscribe. The one-argument form uses ERROR backpressure, so a subscriber that falls
 * behind gets an error.
 */
@file:JvmName("RxBroadcastReceiver")

package com.squareup.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import rx.Emitter
import rx.Observable

/** Emits a new value whenever an intent w/ an action in [actions] is received. */
@Deprecated(
    "Use registerForIntents2(actions) instead.",
    ReplaceWith("registerForIntents2(actions)")
)
fun Context.registerForIntents(vararg actions: String): Observable<Intent> =
    registerForIntents(Emitter.BackpressureMode.ERROR, *actions)

@Deprecated(
    "Use registerForIntents2(actions) instead.",
    ReplaceWith("registerForIntents2(actions)")
)
fun Context.registerForIntents(
  backpressure: Emitter.BackpressureMode,
  vararg actions: String
): Observable<Intent> {
  return Observable.create<Intent>({ emitter ->
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(
          context: Context,
          intent: Intent
        ) {
        // An intent whose action is not among the actions throws here instead of being emitted.
        check(SquareCollections.asSet(*actions).contains(intent.action)) {
          "Received unexpected intent: $intent"
        }
        emitter.onNext(intent)
      }
    }

    emitter.setCancellation { this@registerForIntents.unregisterReceiver(receiver) }
    registerReceiver(receiver, createFilter(*actions))
  }, backpressure)
}
