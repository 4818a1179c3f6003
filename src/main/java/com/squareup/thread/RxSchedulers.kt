/*
 * Provides a main-thread Scheduler whose workers run undelayed tasks inline when already on the
 * main thread and hand everything else to the AndroidSchedulers main worker, which also owns
 * disposal.
 */
package com.squareup.thread

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

object RxSchedulers {
  private val immediateMain = object : Scheduler() {
    override fun createWorker(): Worker = ImmediateMainWorker(AndroidSchedulers.mainThread().createWorker())
  }

  /** Runs undelayed work at once when already on the main thread, else posts it to the main thread. */
  @JvmStatic
  fun mainThread(): Scheduler = immediateMain

  private class ImmediateMainWorker(private val main: Scheduler.Worker) : Scheduler.Worker() {
    override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
      // Inline runs need no delay, the main looper, and a live wrapped worker; the handle returned
      // is already disposed, since nothing is left to cancel.
      if (delay <= 0 && Looper.myLooper() === Looper.getMainLooper() && !main.isDisposed) {
        run.run()
        return Disposables.disposed()
      }
      return main.schedule(run, delay, unit)
    }

    override fun dispose() = main.dispose()

    override fun isDisposed() = main.isDisposed
  }
}
