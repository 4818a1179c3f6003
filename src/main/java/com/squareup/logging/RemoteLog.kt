package com.squareup.logging

import shadow.timber.log.Timber

/** Reports a problem that does not stop the app; it goes to the app's log trees. */
object RemoteLog {
  @JvmStatic
  fun w(throwable: Throwable) {
    Timber.w(throwable)
  }

  @JvmStatic
  fun w(throwable: Throwable, message: String) {
    Timber.w(throwable, message)
  }
}
