/*
 * Implements Clock from the system wall clock, SystemClock counters and the default time zone,
 * read fresh on each access; withinPast ages a location against them.
 */
package com.squareup.android.util

import android.location.Location
import android.os.SystemClock
import com.squareup.util.Clock
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/** Returns system clock times. */
object DefaultClock : Clock {
    override val currentTimeMillis: Long get() = System.currentTimeMillis()
    override val uptimeMillis: Long get() = SystemClock.uptimeMillis()
    override val elapsedRealtime: Long get() = SystemClock.elapsedRealtime()

    override val elapsedRealtimeNanos: Long get() = SystemClock.elapsedRealtimeNanos()
    override val timeZone: TimeZone get() = TimeZone.getDefault()
    override val gregorianCalenderInstance: Calendar get() = GregorianCalendar.getInstance()

    override fun withinPast(location: Location, millisAgo: Long): Boolean {
        // A nonzero boot-relative stamp is aged with elapsed realtime, else by wall-clock epoch
        // time; 3_000_000_000 ns apart gives 3000 ms.
        val age = if (location.elapsedRealtimeNanos != 0L) {
            // Elapsed time since device boot, converted to milliseconds.
            (elapsedRealtimeNanos - location.elapsedRealtimeNanos) / 1_000_000L
        } else {
            // UTC UNIX epoch in milliseconds.
            currentTimeMillis - location.time
        }

        // An age equal to millisAgo counts as not within the past.
        return age < millisAgo
    }
}
