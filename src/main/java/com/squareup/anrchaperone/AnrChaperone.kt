package com.squareup.anrchaperone

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.squareup.anrchaperone.AnrChaperoneModule.Chaperone
import com.squareup.thread.executor.SerialExecutor
import com.squareup.util.Clock
import javax.inject.Inject

/**
 * Dog that watches main thread operation.
 *
 * [supervise] may be called at most once; once [stop] is called, the
 * chaperone does not run again.
 */
class AnrChaperone internal constructor(
  private val mainThread: Handler,
  private val chaperoneThread: SerialExecutor,
  private val clock: Clock,
  private val application: Application
) {
  @Inject constructor(
    @Chaperone chaperoneThread: SerialExecutor,
    clock: Clock,
    application: Application
  ) : this(Handler(Looper.getMainLooper()), chaperoneThread, clock, application)

  @Volatile
  var mainThreadLastUpdate: Long = 0

  @Volatile
  private var stopping: Boolean = false

  private val visibilityTracker: VisibilityTracker = VisibilityTracker()

  /**
   * Starts watching the main thread.
   *
   * @param callback Use to trigger whatever ANR reporting you need. Runs on chaperone thread.
   */
  fun supervise(callback: () -> Unit) {
    application.registerActivityLifecycleCallbacks(visibilityTracker)

    val mainThreadTick = object : Runnable {
      override fun run() {
        // Removing first keeps at most one pending tick, since the chaperone may also post this
        // runnable at the front of the queue.
        mainThread.removeCallbacks(this)
        mainThreadLastUpdate = clock.uptimeMillis
        mainThread.postDelayed(this, MAIN_THREAD_TICK_MS)
      }
    }

    // Starts the main thread heartbeat, which records when the main thread last ran.
    mainThreadTick.run()

    // -1 never equals a recorded heartbeat time, so the first detected stall is never treated as a
    // repeat.
    var chaperoneLastAnr = -1L
    var chaperoneLastUpdate = 0L

    // Checks the main thread heartbeat, and how late the chaperone thread itself ticked.
    val chaperoneTick = object : Runnable {
      override fun run() {
        val uptimeMillis = clock.uptimeMillis
        val mainThreadTickDelay = uptimeMillis - mainThreadLastUpdate
        val chaperoneTickDelay = uptimeMillis - chaperoneLastUpdate
        chaperoneLastUpdate = uptimeMillis

        // Returning without rescheduling ends the chaperone loop permanently.
        if (stopping) {
          return
        }

        if (mainThreadTickDelay >= ANR_DELAY_MS) {
          if (chaperoneLastAnr == mainThreadLastUpdate) {
            // ANR for the same reason, ignoring
          } else if (chaperoneTickDelay > CHAPERONE_TICK_MS + CHAPERONE_TICK_TOLERANCE_MS) {
            // The chaperone has been killed for some time, do not consider this an ANR since
            // the main thread might actually be fine and the chaperone thread was just not running.
          } else if (Debug.isDebuggerConnected()) {
            // The debugger can interrupt either thread and create an ANR
          } else if (isVisible()) {
            // Recording the stalled heartbeat suppresses repeat reports for the same stall.
            chaperoneLastAnr = mainThreadLastUpdate
            callback()
          }

          chaperoneThread.executeDelayed(this, CHAPERONE_TICK_MS)
        } else {
          // Waits only until the stall could reach the threshold, capped at one tick: a 4,600 ms
          // old heartbeat waits 400 ms, anything under 4,000 ms waits 1,000 ms.
          var waitDelayMs = ANR_DELAY_MS - mainThreadTickDelay
          if (waitDelayMs < 1 || waitDelayMs > CHAPERONE_TICK_MS) {
            waitDelayMs = CHAPERONE_TICK_MS
          }

          val mainThreadTickDelayHigh = mainThreadTickDelay > MOVE_TO_MAIN_THREAD_FRONT_MS
          if (mainThreadTickDelayHigh) {
            // The main thread seems to be working a lot. Let's tell the main thread to
            // run the tick at the front of its queue.
            mainThread.postAtFrontOfQueue(mainThreadTick)
          }

          chaperoneThread.executeDelayed(this, waitDelayMs)
        }
      }
    }

    chaperoneThread.post(chaperoneTick)
  }

  /**
   * Uses the process importance when available, otherwise the tracked activity visibility.
   */
  private fun isVisible(): Boolean {
    // Importance at or below IMPORTANCE_VISIBLE means visible or more important; tracked
    // activities decide when no process entry is found.
    return retrieveProcessInfo()?.importance?.let { importance ->
      importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    } ?: visibilityTracker.hasVisibleActivities
  }

  private fun retrieveProcessInfo(): ActivityManager.RunningAppProcessInfo? {
    val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    return try {
      activityManager.runningAppProcesses
    } catch (e: SecurityException) {
      // Querying the running processes may be denied.
      null
    }?.firstOrNull { it.pid == Process.myPid() }
  }

  /**
   * Remove running ANR detection.
   */
  fun stop() {
    application.unregisterActivityLifecycleCallbacks(visibilityTracker)
    stopping = true
  }

  private companion object {
    const val MAIN_THREAD_TICK_MS = 1000L

    const val CHAPERONE_TICK_MS = 1000L

    const val CHAPERONE_TICK_TOLERANCE_MS = 500L

    const val MOVE_TO_MAIN_THREAD_FRONT_MS = 3000L

    const val ANR_DELAY_MS = 5000L
  }
}
