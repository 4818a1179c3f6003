package com.squareup.thread.executor

import android.os.Handler
import android.os.Looper

/**
 * A [SerialExecutor] over a [Handler]. When [stoppable], [stop] quits the handler's looper and drops
 * the work not yet run; the main thread's executor is not stoppable.
 */
open class StoppableHandlerExecutor(
  private val handler: Handler,
  private val stoppable: Boolean
) : StoppableSerialExecutor {

  /** Runs at once when called on the handler's thread, else posts. */
  override fun execute(command: Runnable) {
    if (Looper.myLooper() === handler.looper) command.run() else post(command)
  }

  override fun post(runnable: Runnable) {
    handler.post(runnable)
  }

  override fun executeDelayed(runnable: Runnable, delayMs: Long) {
    handler.postDelayed(runnable, delayMs)
  }

  override fun cancel(runnable: Runnable?) {
    if (runnable != null) handler.removeCallbacks(runnable)
  }

  /** Drops the work not yet run; a stoppable executor's looper quits too. */
  override fun shutdown() {
    handler.removeCallbacksAndMessages(null)
    if (stoppable) handler.looper.quitSafely()
  }

  fun stop() {
    check(stoppable) { "This executor cannot be stopped." }
    handler.removeCallbacksAndMessages(null)
    handler.looper.quitSafely()
  }
}
