/*
 * Owns the single background file-I/O thread for the app scope and the Executor and ThreadEnforcer
 * built on it.
 */
package com.squareup.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.enforcer.ThreadEnforcer
import java.util.concurrent.Executor
import javax.inject.Inject

@SingleIn(AppScope::class)
internal class FileThreadHolder @Inject constructor() {
  /**
   * The thread is started as it is created, since its looper is needed on the next line.
   */
  val handlerThread: HandlerThread = HandlerThread("Sq--FileIO", Process.THREAD_PRIORITY_BACKGROUND).apply { start() }
  /**
   * The Handler needs that started looper, so this line must stay below handlerThread.
   */
  private val handler = Handler(handlerThread.looper)
  /**
   * Each command is posted to the file thread's queue and runs there in posting order.
   */
  val executor = Executor { command: Runnable -> handler.post(command) }
  /**
   * The enforcer is built from a lambda that returns handlerThread.
   */
  val enforcer = ThreadEnforcer { handlerThread }
}
