package com.squareup.util

import android.location.Location
import java.util.Calendar
import java.util.TimeZone

/** The device's clocks and time zone, behind an interface so time can be set in tests. */
interface Clock {
  /** Wall-clock time, milliseconds since the epoch. */
  val currentTimeMillis: Long

  /** Milliseconds since boot, not counting deep sleep. */
  val uptimeMillis: Long

  /** Milliseconds since boot, counting deep sleep. */
  val elapsedRealtime: Long

  val elapsedRealtimeNanos: Long

  val timeZone: TimeZone

  val gregorianCalenderInstance: Calendar

  /** Whether [location] was fixed within the last [millisAgo] milliseconds. */
  fun withinPast(location: Location, millisAgo: Long): Boolean
}
