package com.squareup.thread

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * These properties are getters, so each read calls through to the library factory.
 */
object Rx1Schedulers {
  val io: Scheduler
    get() = Schedulers.io()

  val computation: Scheduler
    get() = Schedulers.computation()

  /** Returns a scheduler that runs work on the Android main thread. */
  val main: Scheduler
    get() = AndroidSchedulers.mainThread()
}
