/*
 * Turns changes under a content URI into a Flowable of Unit signals, led by one immediate Unit at
 * subscription. Each subscription registers its own ContentObserver on the main looper and
 * unregisters it on cancellation.
 */
package com.squareup.util.rx2

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Returns a Flowable that reports changes on a given Content URI
 */
fun ContentResolver.listenForChanges(
  contentUri: Uri,
  notifyForDescendants: Boolean = true,
  backpressureStrategy: BackpressureStrategy = BackpressureStrategy.ERROR
): Flowable<Unit> {
  // With the default ERROR strategy, changes arriving faster than downstream requests fail the
  // stream.
  return Flowable.create<Unit>({ emitter ->
    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
      override fun onChange(selfChange: Boolean) {
        emitter.onNext(Unit)
      }

      override fun onChange(selfChange: Boolean, uri: Uri?) {
        emitter.onNext(Unit)
      }
    }

    emitter.setCancellable {
      unregisterContentObserver(observer)
    }

    registerContentObserver(contentUri, notifyForDescendants, observer)
  }, backpressureStrategy)
    .startWith(Unit) //emits first event when the stream is opened
}
