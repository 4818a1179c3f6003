package com.squareup.util

import com.squareup.logging.RemoteLog
import com.squareup.thread.enforcer.ThreadEnforcer

/**
 * Extension for ThreadEnforcer to log if the current thread is not the given
 * thread instead of throwing an exception.
 */
fun ThreadEnforcer.logIfNotThread() {
  // Calls off the expected thread are logged remotely and then carry on.
  try {
    confine()
  } catch (e: IllegalThreadStateException) {
    RemoteLog.w(e)
  }
}
