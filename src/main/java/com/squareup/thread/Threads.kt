package com.squareup.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Thread names built here all start with this prefix, so threads from these factories are easy to
 * pick out in dumps and profilers.
 */
object Threads {
  const val SQUARE_THREAD_NAME_PREFIX = "Sq-"

  /**
   * Returns a [ThreadFactory] which creates threads with the name [threadName]
   * Threads are created with a priority slightly lower than [Thread.NORM_PRIORITY], so
   * that work on background threads isn't prioritized over work on the UI thread
   */
  @JvmStatic
  fun backgroundThreadFactory(threadName: String): ThreadFactory =
      namedThreadFactory(threadName) {
        // This runs on the new thread itself before its runnable, so currentThread() is that
        // thread; NORM_PRIORITY is 5, giving priority 4.
        Thread.currentThread().priority = Thread.NORM_PRIORITY - 1
      }

  /**
   * Returns a [ThreadFactory] which creates threads with a name in the format
   * Sq-[threadName]-[n], where [n] is the nth thread created by
   * the returned ThreadFactory
   */
  @JvmOverloads
  @JvmStatic
  fun namedThreadFactory(
    threadName: String,
    preRun: (() -> Unit)? = null
  ): ThreadFactory {
    return object : ThreadFactory {
      /**
       * Each factory has its own counter starting at 0: for "io" the threads are "Sq-io-0",
       * "Sq-io-1", and so on.
       */
      private val threadCounter = AtomicInteger(0)
      override fun newThread(runnable: Runnable): Thread {
        // Not started, because a ThreadFactory's caller starts the thread; non-daemon threads keep
        // the JVM alive until they finish.
        return thread (
            start = false,
            isDaemon = false,
            name = "$SQUARE_THREAD_NAME_PREFIX$threadName-${threadCounter.andIncrement}"
        ) {
          preRun?.invoke()
          runnable.run()
        }
      }
    }
  }
}
