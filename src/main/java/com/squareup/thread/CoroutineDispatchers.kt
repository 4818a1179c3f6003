/*
 * Holds the app's shared coroutine dispatchers: one Handler-backed dispatcher for the main looper,
 * plus the kotlinx IO and Default pools.
 */
package com.squareup.thread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object CoroutineDispatchers {
  /**
   * main and mainImmediate are built from this one Handler, so both post to the same main looper.
   */
  private val mainHandlerDispatcher: HandlerDispatcher =
    Handler(Looper.getMainLooper()).asCoroutineDispatcher(name = "main")

  val main: CoroutineDispatcher = mainHandlerDispatcher

  /**
   * The immediate variant runs the work in place when the caller is already on the main thread,
   * and dispatches otherwise.
   */
  val mainImmediate: CoroutineDispatcher = mainHandlerDispatcher.immediate

  /**
   * Read through a getter, so each access returns Dispatchers.IO.
   */
  val io: CoroutineDispatcher
    get() = Dispatchers.IO

  val computation: CoroutineDispatcher
    get() = Dispatchers.Default
}
