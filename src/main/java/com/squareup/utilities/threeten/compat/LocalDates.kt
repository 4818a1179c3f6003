package com.squareup.utilities.threeten.compat

import com.squareup.utilities.threeten.asIso8601
import java.util.Date
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

fun LocalDate.toDate(): Date {
  // Midnight is taken in the device default zone, as LocalDateTime.toDate builds the Date there.
  return LocalDateTime.of(this, LocalTime.MIN).toDate()
}

fun Date.toLocalDate(timeZone: ZoneId): LocalDate {
  return Instant.ofEpochMilli(time).atZone(timeZone).toLocalDate()
}

/**
 * Returns the first local time value of this day in the given [timeZone] in UTC as an ISO 8601
 * String.
 * Consider using LocalDates in favor of dealing with ISO8601 dates directly.
 */
fun LocalDate.asIso8601(timeZone: ZoneId): String {
  // atStartOfDay uses the zone's first valid instant, so a day whose midnight falls in a DST gap
  // starts later.
  return atStartOfDay(timeZone).toInstant().asIso8601()
}
