/*
 * Each create call starts a new tmntimings HandlerThread and returns a Handler on its looper.
 */
package com.squareup.tmn

import android.os.Handler
import android.os.HandlerThread
import javax.inject.Inject

class HandlerFactory @Inject constructor() {

  fun create(): Handler {
    val thread = HandlerThread("tmntimings", 1)
    thread.start()
    return Handler(thread.looper)
  }
}
