package com.squareup.thread

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.ReplaceWith

/**
 * main is created once and posts async messages, which are not held behind sync barriers. io and
 * computation call the library on every read.
 */
object Rx2Schedulers {
  val io: Scheduler
    get() = Schedulers.io()

  val computation: Scheduler
    get() = Schedulers.computation()

  /** Returns a scheduler that runs work on the Android main thread. */
  val main: Scheduler = AndroidSchedulers.from(Looper.getMainLooper(), /* async= */ true)

  /**
   * Returns a scheduler that runs work immediately on the calling thread if we're on the main
   * thread, otherwise the work will be run on the main thread.
   */
  @Deprecated("Immediate scheduling in RxJava could lead to stackoverflows.",
      ReplaceWith("main")
  )
  val legacyMainScheduler: Scheduler = RxSchedulers.mainThread()
}
