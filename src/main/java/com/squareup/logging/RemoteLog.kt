package com.squareup.logging

import shadow.timber.log.Timber

/**
 * Reports a problem that does not stop the app: to the remote logger the app installed through
 * [Loggers.installRemote], or to the app's log trees before there is one.
 */
object RemoteLog {
  @JvmStatic
  fun w(throwable: Throwable) {
    val remote = Loggers.remote()
    if (remote != null) remote.w(throwable) else Timber.w(throwable)
  }

  @JvmStatic
  fun w(throwable: Throwable, message: String) {
    val remote = Loggers.remote()
    if (remote != null) remote.w(throwable, message) else Timber.w(throwable, message)
  }
}
