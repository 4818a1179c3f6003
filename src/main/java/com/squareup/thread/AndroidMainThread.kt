/*
 * Supplies an executor that runs posted work on the Android main looper through a Handler. The
 * constructor is private, so callers must use create, which also hands each new instance to
 * ExecutorRegistry.
 */
package com.squareup.thread

import android.os.Handler
import android.os.Looper
import com.squareup.thread.executor.ExecutorRegistry
import com.squareup.thread.executor.MainThread
import com.squareup.thread.executor.StoppableHandlerExecutor
import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

/**
 * [Executor] that runs `Runnables` on the main thread.
 */
class AndroidMainThread private constructor() : StoppableHandlerExecutor(
    Handler(Looper.getMainLooper()), false), MainThread {

  /**
   * create returns what ExecutorRegistry.register hands back, typed as AndroidMainThread.
   */
  companion object {
    /**
     * JvmStatic with JvmName lets Java call AndroidMainThread.create() without going through
     * Companion.
     */
    @JvmStatic
    @JvmName("create")
    fun create(): AndroidMainThread = ExecutorRegistry.register(AndroidMainThread())
  }
}
