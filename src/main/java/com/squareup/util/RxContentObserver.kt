package com.squareup.util

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

import kotlin.Unit

import rx.Emitter
import rx.Observable

/**
 * Creates an observable which is notified of a change to a given content URI.
 * Includes a startWith to emit an initial unit.
 */
fun ContentResolver.listenForChanges(
  contentUri: Uri,
  notifyForDescendants: Boolean = true,
  backpressureMode: Emitter.BackpressureMode = Emitter.BackpressureMode.ERROR
): Observable<Unit> {
  // startWith emits one Unit up front, so subscribers get an initial value before any change
  // occurs.
  return Observable.create<Unit>({ emitter ->
    val observer =
      object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
          emitter.onNext(Unit)
        }

        // Both overloads emit; the uri is ignored, so each change yields exactly one Unit.
        override fun onChange(
            selfChange: Boolean,
            uri: Uri?
          ) {
          emitter.onNext(Unit)
        }
      }

    emitter.setCancellation { unregisterContentObserver(observer) }

    registerContentObserver(contentUri, notifyForDescendants, observer)
  }, backpressureMode)
      .startWith(Unit)
}
