package com.squareup.util

import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.common.time.YearMonthDay
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date

/** Calendar dates of the protos ([YearMonthDay]: month_of_year 1-12, day_of_month 1-31). */
object ProtoDates {
  /** Earlier dates are less; negative, zero or positive like [Comparable.compareTo]. */
  @JvmStatic
  fun compareYmd(a: YearMonthDay, b: YearMonthDay): Int = a.toLocalDate().compareTo(b.toLocalDate())

  /** Whole days from [from] to [to], negative when [to] is earlier; days are counted as UTC days. */
  @JvmStatic
  fun countDaysBetweenAsUTC(from: YearMonthDay, to: YearMonthDay): Long =
    ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate())

  /** The day [days] after [ymd] (before it when negative). */
  @JvmStatic
  fun addDays(ymd: YearMonthDay, days: Int): YearMonthDay =
    ymd.toLocalDate().plusDays(days.toLong()).let { YearMonthDay(it.year, it.monthValue, it.dayOfMonth) }

  /** The start of the day [ymd] in the device's time zone. */
  @JvmStatic
  fun getDateForYearMonthDay(ymd: YearMonthDay): Date = Calendar.getInstance().apply {
    clear()
    set(ymd.year, ymd.month_of_year - 1, ymd.day_of_month)
  }.time

  /** The day that [date] falls on in the device's time zone. */
  @JvmStatic
  fun dateToYmd(date: Date): YearMonthDay = Calendar.getInstance().run {
    time = date
    YearMonthDay(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
  }

  /** The moment an ISO 8601 date (or date and time) names; throws when its text is neither. */
  @JvmStatic
  fun tryParseIso8601Date(date: ISO8601Date): Date = Times.parseIso8601Date(date.date_string)

  private fun YearMonthDay.toLocalDate(): LocalDate = LocalDate.of(year, month_of_year, day_of_month)
}
