/*
 * Adapts an RxJava Scheduler to ExecutorService: each task goes to scheduleDirect, and the
 * inherited submit and invoke methods route through execute.
 */
package com.squareup.util.rx2

import io.reactivex.Scheduler
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

class SchedulerBackedExecutorService(
  private val scheduler: Scheduler
) : AbstractExecutorService() {
  override fun execute(command: Runnable) {
    scheduler.scheduleDirect(command)
  }

  /**
   * It never reports shutdown or termination, and every lifecycle call throws
   * UnsupportedOperationException.
   */
  override fun isShutdown() = false

  override fun isTerminated() = false

  override fun shutdown(): Unit = notSupported()

  override fun shutdownNow(): List<Runnable> = notSupported()

  override fun awaitTermination(
    timeout: Long,
    unit: TimeUnit
  ): Boolean = notSupported()

  private fun notSupported(): Nothing = throw UnsupportedOperationException()
}
