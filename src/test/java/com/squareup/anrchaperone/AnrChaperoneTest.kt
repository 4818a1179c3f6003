/*
 * Drives AnrChaperone by hand with a fake clock whose every reading is the field now, and a serial
 * executor that holds at most one pending runnable. tickAt runs that runnable after setting the
 * time. The main looper is idled only between the two stalls, so the test checks that the first
 * stall is reported and that a second stall, after the main thread has run, is reported again.
 */
package com.squareup.anrchaperone

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.Process
import com.squareup.thread.executor.SerialExecutor
import com.squareup.util.Clock
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnrChaperoneTest {
  private var now = 10_000L
  private var next: Runnable? = null

  private val clock = object : Clock {
    override val currentTimeMillis get() = now
    override val uptimeMillis get() = now
    override val elapsedRealtime get() = now
    override val elapsedRealtimeNanos get() = now * 1_000_000
    override val timeZone: TimeZone get() = TimeZone.getDefault()
    override val gregorianCalenderInstance: Calendar get() = Calendar.getInstance()
    override fun withinPast(location: Location, millisAgo: Long) = false
  }

  /** Keeps the chaperone's one pending tick, run by [tickAt]. */
  private val chaperoneThread = object : SerialExecutor {
    override fun execute(command: Runnable) = post(command)
    // Keeps only the latest runnable; executeDelayed lands here too with its delay ignored, so
    // time moves only through tickAt.
    override fun post(runnable: Runnable) {
      next = runnable
    }
    override fun executeDelayed(runnable: Runnable, delayMs: Long) = post(runnable)
    override fun cancel(runnable: Runnable?) {
      if (next === runnable) next = null
    }
  }

  private fun tickAt(time: Long) {
    now = time
    val tick = next
    // Cleared before running, so a tick that posts its own next run is not wiped out afterwards.
    next = null
    tick?.run()
  }

  @Test fun aSecondStallAfterTheMainThreadRecoversIsReportedToo() {
    val application = RuntimeEnvironment.getApplication()
    val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // The shadow process list shows this process, by its own pid, in the foreground for the
    // chaperone to read.
    shadowOf(activityManager).setProcesses(listOf(RunningAppProcessInfo().apply {
      pid = Process.myPid()
      importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }))
    var reports = 0
    AnrChaperone(chaperoneThread, clock, application).supervise { reports++ }

    // The main looper is not idled, so its heartbeat stays at 10,000 while the chaperone ticks.
    for (time in 10_000L..15_000L step 1_000L) tickAt(time)
    assertEquals(1, reports)

    // The main thread runs again at 16,000, then stalls a second time.
    now = 16_000L
    shadowOf(Looper.getMainLooper()).idle()
    for (time in 16_000L..21_000L step 1_000L) tickAt(time)
    assertEquals(2, reports)
  }
}
