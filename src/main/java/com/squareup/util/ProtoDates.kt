package com.squareup.util

import com.squareup.protos.common.time.YearMonthDay
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/** Calendar dates of the protos ([YearMonthDay]: month_of_year 1-12, day_of_month 1-31). */
object ProtoDates {
  /** Earlier dates are less; negative, zero or positive like [Comparable.compareTo]. */
  @JvmStatic
  fun compareYmd(a: YearMonthDay, b: YearMonthDay): Int = a.toLocalDate().compareTo(b.toLocalDate())

  /** Whole days from [from] to [to], negative when [to] is earlier; days are counted as UTC days. */
  @JvmStatic
  fun countDaysBetweenAsUTC(from: YearMonthDay, to: YearMonthDay): Long =
    ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate())

  private fun YearMonthDay.toLocalDate(): LocalDate = LocalDate.of(year, month_of_year, day_of_month)
}
