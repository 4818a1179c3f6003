package com.squareup.util.rx2

import android.os.FileObserver
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import java.io.File

/**
 * Utilities for working with FileObservables.
 */
object Rx2Files {

  /**
   * Returns an Observable that will trigger when the specified file changes.  Note: the
   * triggering behavior is determined by the mask specified.  Refer to the [FileObserver]
   * documentation on the combination.
   */
  @CheckReturnValue
  fun watch(
    file: File,
    mask: Int = FileObserver.ALL_EVENTS
  ): Observable<File> {
    return Observable.create { emitter ->
      val fileObserver = object : FileObserver(file.path, mask) {
        // FileObserver delivers events on its own background thread, so onNext is called from
        // there.
        override fun onEvent(
          event: Int,
          path: String?
        ) {
          // The event type and path are ignored. Every event allowed by the mask emits the same
          // file.
          emitter.onNext(file)
        }
      }

      // The cancellable keeps fileObserver referenced while subscribed, which keeps it from being
      // garbage-collected and going silent.
      emitter.setCancellable { fileObserver.stopWatching() }
      fileObserver.startWatching()
    }
  }

  /**
   * Returns an Observable that will trigger when the specified file is modified.
   */
  @CheckReturnValue
  @JvmStatic
  fun watchForModification(
    file: File
  ): Observable<File> =
      Rx2Files.watch(
          file =file,
          mask = FileObserver.MODIFY
      )
}
