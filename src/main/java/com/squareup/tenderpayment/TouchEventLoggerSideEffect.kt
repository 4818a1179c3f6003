package com.squareup.tenderpayment

import com.squareup.util.toV2Observable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/** Logs a tap for every touch event reported by the [workflow]'s touch event monitor. */
internal class TouchEventLoggerSideEffect(
  val workflow: SelectMethodStateWorkflow
) : CompletableOnSubscribe {
  override fun subscribe(emitter: CompletableEmitter) {
    // Disposing the Completable disposes the touch subscription and stops tap logging. The
    // Completable never completes on its own.
    emitter.setDisposable(
      workflow.touchEventMonitor
        .observeTouchEvents()
        .toV2Observable()
        .subscribe(TouchEventTapConsumer(this))
    )
  }
}
