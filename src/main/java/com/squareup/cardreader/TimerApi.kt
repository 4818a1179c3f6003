package com.squareup.cardreader

/**
 * The timers the native library asks the app to run: startTimer returns the id stopTimer takes.
 */
interface TimerApi {
  fun startTimer(delayInMillis: Int, methodPtr: Long, contextPtr: Long): Long

  fun stopTimer(stopTimerId: Long)
}
