/*
 * Extension that maps each comparison range to the date it shifts a given date back to.
 */
package com.squareup.customreport.data.util

import com.squareup.customreport.data.ComparisonRange
import com.squareup.utilities.threeten.oneMonthAgo
import com.squareup.utilities.threeten.oneWeekAgo
import com.squareup.utilities.threeten.oneYearAgo
import com.squareup.utilities.threeten.yesterday
import org.threeten.bp.LocalDate

/**
 * The when is an expression, so it must cover every range, and adding a range without a branch
 * fails to compile.
 */
fun ComparisonRange.date(localDate: LocalDate): LocalDate {
  return when (this) {
    ComparisonRange.Yesterday -> localDate.yesterday()
    ComparisonRange.PreviousDay -> localDate.yesterday()
    ComparisonRange.PreviousWeek -> localDate.oneWeekAgo()
    ComparisonRange.SameDayPreviousWeek -> localDate.oneWeekAgo()
    ComparisonRange.PreviousMonth -> localDate.oneMonthAgo()
    // Three calendar months back; minusMonths clamps the day, so May 31 becomes February 28 or 29.
    ComparisonRange.PreviousThreeMonths -> localDate.minusMonths(3)
    ComparisonRange.PreviousYear -> localDate.oneYearAgo()
    ComparisonRange.NoComparison -> localDate
    ComparisonRange.SameDayPreviousYear -> localDate.oneYearAgo()
    // Fifty-two weeks is 364 days, so the weekday stays the same, and a Monday maps to a Monday
    // about a year earlier.
    ComparisonRange.SameWeekPreviousYear -> localDate.minusWeeks(52)
    ComparisonRange.SameMonthPreviousYear -> localDate.oneYearAgo()
    ComparisonRange.SameThreeMonthsPreviousYear -> localDate.oneYearAgo()
  }
}
