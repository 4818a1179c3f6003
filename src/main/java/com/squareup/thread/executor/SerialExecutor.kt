package com.squareup.thread.executor

import java.util.concurrent.Executor

/** An executor that runs its work one at a time, in posting order, on one thread. */
interface SerialExecutor : Executor {
  /** Runs [runnable] later, after the work already posted. */
  fun post(runnable: Runnable)

  /** Runs [runnable] after [delayMs] milliseconds. */
  fun executeDelayed(runnable: Runnable, delayMs: Long)

  /** Drops [runnable] if it has not run yet; null drops nothing. */
  fun cancel(runnable: Runnable?)
}
