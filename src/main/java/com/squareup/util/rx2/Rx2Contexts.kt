package com.squareup.util.rx2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

/**
 * Returns an Observable that emits the received Intents for the given actions
 * when registered, unregisters itself when unsubscribed.
 * */
fun Context.registerForIntents(vararg actions: String): Observable<Intent> {
  return Observable.create<Intent> { e ->
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(
        context : Context,
        intent: Intent
      ) {
        // This throws on the receiver's thread and does not reach the emitter as onError.
        check(intent.action in actions) { "Received unexpected intent: $intent" }
        e.onNext(intent)
      }
    }

    e.setCancellable { unregisterReceiver(receiver) }

    // With no actions the filter matches nothing, so the Observable never emits.
    registerReceiver(receiver, IntentFilter().apply {
      actions.forEach(this::addAction)
    })
  }
}
