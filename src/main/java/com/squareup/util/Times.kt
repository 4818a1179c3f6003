package com.squareup.util

import com.squareup.sdk.reader.parseISO8601Date
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Times {
  enum class RelativeDate { TODAY, YESTERDAY, OTHER }

  /** The id of [clock]'s time zone, such as "America/New_York" (the Time-Zone request header). */
  @JvmStatic
  fun asTimeZoneString(clock: Clock): String = clock.timeZone.id

  /** Where [date] falls against the day of [nowMillis], by calendar day in the default time zone. */
  @JvmStatic
  fun getRelativeDate(date: Date, nowMillis: Long): RelativeDate {
    val day = Calendar.getInstance().apply { time = date }
    val today = Calendar.getInstance().apply { timeInMillis = nowMillis }
    if (sameDay(day, today)) return RelativeDate.TODAY
    today.add(Calendar.DAY_OF_YEAR, -1)
    return if (sameDay(day, today)) RelativeDate.YESTERDAY else RelativeDate.OTHER
  }

  /** Parses an ISO 8601 date and time such as "2024-05-01T10:15:30Z" or "...+02:00". */
  /** The time [hours] hours from now on [clock] (before now when negative). */
  @JvmStatic
  fun hoursFromNow(clock: Clock, hours: Int): Date =
    Date(clock.currentTimeMillis + hours * 60L * 60L * 1000L)

  @JvmStatic
  @Throws(ParseException::class)
  fun parseIso8601Date(dateString: String): Date = parseISO8601Date(dateString)

  /** The date as ISO 8601 with its numeric zone, e.g. "2024-05-01T10:15:30+02:00", in the default time zone. */
  @JvmStatic
  fun asIso8601(date: Date): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date)

  /** Midnight of the given day in the default time zone; [month] counts from 0 as in [Calendar]. */
  @JvmStatic
  fun asDate(year: Int, month: Int, day: Int): Date =
    Calendar.getInstance().apply {
      clear()
      set(year, month, day)
    }.time

  /** True when [a] and [b] fall on different calendar days in the default time zone. */
  @JvmStatic
  fun onDifferentDay(a: Date, b: Date): Boolean =
    !sameDay(Calendar.getInstance().apply { time = a }, Calendar.getInstance().apply { time = b })

  /**
   * Parses an ISO 8601 date and time, or a date alone such as "2024-05-01" (midnight in the
   * default time zone); null if the text is neither.
   */
  @JvmStatic
  fun tryParseIso8601Date(dateString: String): Date? =
    try {
      parseIso8601Date(dateString)
    } catch (e: ParseException) {
      try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateString)
      } catch (e: ParseException) {
        null
      }
    }

  /** The start (midnight, default time zone) of the day an ISO 8601 date or date and time names. */
  @JvmStatic
  fun Iso8601ToNormalizedDate(dateString: String): Date {
    return startOfDay(
      tryParseIso8601Date(dateString) ?: throw IllegalArgumentException("Not an ISO 8601 date: $dateString")
    )
  }

  /**
   * Calendar days from [from]'s day to [to]'s day (default time zone): 0 on the same day, negative
   * when [to] is earlier.
   */
  @JvmStatic
  fun countDaysBetween(from: Date, to: Date): Long =
    // Rounded, so a day made 23 or 25 hours long by a daylight saving change still counts as one.
    Math.round((startOfDay(to).time - startOfDay(from).time) / 86_400_000.0)

  /** Midnight (default time zone) of the day [date] falls on. */
  private fun startOfDay(date: Date): Date {
    val day = Calendar.getInstance().apply { time = date }
    return asDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
  }

  private fun sameDay(a: Calendar, b: Calendar) =
    a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
