package com.squareup.thread.executor

import android.os.Handler
import android.os.HandlerThread
import com.squareup.thread.Threads

object Executors {
  /** A serial executor on a new thread of its own, named with the app's thread prefix. */
  @JvmStatic
  fun stoppableNamedThreadExecutor(
    name: String,
    priority: Int,
    isDaemon: Boolean
  ): StoppableHandlerExecutor {
    val thread = HandlerThread(Threads.SQUARE_THREAD_NAME_PREFIX + name)
    thread.priority = priority
    thread.isDaemon = isDaemon
    thread.start()
    return ExecutorRegistry.register(StoppableHandlerExecutor(Handler(thread.looper), true))
  }
}
