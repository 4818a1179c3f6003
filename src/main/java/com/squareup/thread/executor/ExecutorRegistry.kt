package com.squareup.thread.executor

/** Keeps the app's handler executors, so they can be stopped together. */
object ExecutorRegistry {
  private val executors = mutableListOf<StoppableHandlerExecutor>()

  @JvmStatic
  fun <T : StoppableHandlerExecutor> register(executor: T): T {
    synchronized(executors) { executors += executor }
    return executor
  }
}
