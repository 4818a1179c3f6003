/*
 * Steps a LocalDate back by a day, week, month or year, and finds or tests the start and end of
 * its week, month or year, with week edges set by the given locale. Dates go to and from okio
 * streams as year, month and day ints, and they are read back in the order they were written.
 */
package com.squareup.utilities.threeten

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.temporal.WeekFields
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource
import java.util.Locale

/*
 * This file contains extension functions for day granularity stuff
 */

fun LocalDate.yesterday(): LocalDate {
  return minusDays(1)
}

fun LocalDate.oneWeekAgo(): LocalDate {
  return minusWeeks(1)
}

fun LocalDate.oneMonthAgo(): LocalDate {
  return minusMonths(1)
}

fun LocalDate.oneYearAgo(): LocalDate {
  return minusYears(1)
}

fun LocalDate.startOfWeek(locale: Locale): LocalDate {
  val weekFields = WeekFields.of(locale)
  // previousOrSame keeps a date that is already on the locale's first weekday; with a Monday-first
  // locale, a Thursday moves back three days.
  return with(TemporalAdjusters.previousOrSame(weekFields.firstDayOfWeek))
}

fun LocalDate.endOfWeek(locale: Locale): LocalDate {
  return startOfWeek(locale).plusDays(6)
}

fun LocalDate.endOfLastWeek(locale: Locale): LocalDate {
  return oneWeekAgo().endOfWeek(locale)
}

fun LocalDate.startOfMonth(): LocalDate {
  return with(TemporalAdjusters.firstDayOfMonth())
}

fun LocalDate.endOfMonth(): LocalDate {
  return with(TemporalAdjusters.lastDayOfMonth())
}

fun LocalDate.endOfLastMonth(): LocalDate {
  // minusMonths clamps the day, so March 31 goes to the last day of February before the month end
  // is taken.
  return oneMonthAgo().endOfMonth()
}

fun LocalDate.startOfYear(): LocalDate {
  return with(TemporalAdjusters.firstDayOfYear())
}

fun LocalDate.endOfYear(): LocalDate {
  return with(TemporalAdjusters.lastDayOfYear())
}

fun LocalDate.endOfLastYear(): LocalDate {
  return oneYearAgo().endOfYear()
}

fun LocalDate.isFirstDayOfWeek(locale: Locale): Boolean {
  // Only the weekdays are compared, so every date on the locale's first weekday matches.
  return this.dayOfWeek == startOfWeek(locale).dayOfWeek
}

fun LocalDate.isLastDayOfWeek(locale: Locale): Boolean {
  return this.dayOfWeek == endOfWeek(locale).dayOfWeek
}

fun LocalDate.isFirstDayOfMonth(): Boolean {
  return this.dayOfMonth == 1
}

fun LocalDate.isLastDayOfMonth(): Boolean {
  return this.dayOfMonth == this.lengthOfMonth()
}

fun LocalDate.weekOfMonth(locale: Locale): Int {
  return this.get(WeekFields.of(locale).weekOfMonth())
}

fun BufferedSink.writeLocalDate(localDate: LocalDate) {
  writeInt(localDate.year)
  writeInt(localDate.monthValue)
  writeInt(localDate.dayOfMonth)
}

/**
 * LocalDate.of throws if the three ints do not form a valid date.
 */
fun BufferedSource.readLocalDate(): LocalDate {
  val y = readInt()
  val m = readInt()
  val d = readInt()

  return LocalDate.of(y, m, d)
}

/**
 * A leading int flag marks presence: 0 for null, 1 for a date.
 */
fun BufferedSink.writeNullableLocalDate(localDate: LocalDate?) {
  if (localDate == null) {
    writeInt(0)
  } else {
    writeInt(1)
    writeInt(localDate.year)
    writeInt(localDate.monthValue)
    writeInt(localDate.dayOfMonth)
  }
}

fun BufferedSource.readNullableLocalDate(): LocalDate? {
  val hasVal = readInt()

  // Any nonzero flag is read as a present date.
  if (hasVal == 0) {
    return null
  } else {
    val y = readInt()
    val m = readInt()
    val d = readInt()

    return LocalDate.of(y, m, d)
  }
}
