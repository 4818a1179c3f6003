/*
 * Turns a LocalDateTime into a Date read in the default zone, or into a Calendar placed in a given
 * zone.
 */
package com.squareup.utilities.threeten.compat

import java.util.Calendar
import java.util.Date
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

fun LocalDateTime.toDate(): Date {
  val calendar = Calendar.getInstance()
  calendar.clear()
  // Calendar months count from zero, so monthValue 5 becomes 4.
  calendar.set(year, monthValue - 1, dayOfMonth, hour, minute, second)
  return calendar.time
}

/** Creates a [Calendar] using the given [zoneId]. */
fun LocalDateTime.toCalendar(zoneId: ZoneId): Calendar {
  return atZone(zoneId).toInstant().toCalendar(zoneId)
}
