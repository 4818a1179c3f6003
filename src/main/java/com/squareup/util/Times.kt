package com.squareup.util

import com.squareup.sdk.reader.parseISO8601Date
import java.text.ParseException
import java.util.Calendar
import java.util.Date

object Times {
  enum class RelativeDate { TODAY, YESTERDAY, OTHER }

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
  @JvmStatic
  @Throws(ParseException::class)
  fun parseIso8601Date(dateString: String): Date = parseISO8601Date(dateString)

  private fun sameDay(a: Calendar, b: Calendar) =
    a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
