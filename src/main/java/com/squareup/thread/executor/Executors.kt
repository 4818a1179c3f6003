package com.squareup.thread.executor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.squareup.thread.Threads
import java.util.concurrent.ExecutorService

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

  /** A serial executor on [handler]'s thread; when [stoppable], stopping it quits that thread's looper. */
  @JvmStatic
  fun stoppableHandlerExecutor(handler: Handler, stoppable: Boolean): StoppableHandlerExecutor =
    ExecutorRegistry.register(StoppableHandlerExecutor(handler, stoppable))

  /** A serial executor on the main thread; shutting it down drops its work, not the thread. */
  @JvmStatic
  fun stoppableMainThreadExecutor(): StoppableHandlerExecutor =
    StoppableHandlerExecutor(Handler(Looper.getMainLooper()), false)

  /** A single-thread executor whose thread is named with the app's thread prefix. */
  @JvmStatic
  fun newSingleThreadExecutor(name: String): ExecutorService =
    java.util.concurrent.Executors.newSingleThreadExecutor { runnable ->
      Thread(runnable, Threads.SQUARE_THREAD_NAME_PREFIX + name)
    }

  /** A pool that grows a thread for each task waiting, its threads made by [threadFactory]. */
  @JvmStatic
  fun newCachedThreadPool(threadFactory: java.util.concurrent.ThreadFactory): ExecutorService =
    java.util.concurrent.Executors.newCachedThreadPool(threadFactory)
}
