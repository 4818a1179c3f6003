/*
 * Computes the first and last calendar day of each preset report range relative to a given current
 * date. The two functions use matching when branches, so each preset yields a start and end that
 * bracket currentDate. Only the week boundaries depend on the passed locale.
 */
package com.squareup.customreport.data.util

import com.squareup.customreport.data.RangeSelection.PresetRangeSelection
import com.squareup.customreport.data.RangeSelection.PresetRangeSelection.OneDay
import com.squareup.customreport.data.RangeSelection.PresetRangeSelection.OneMonth
import com.squareup.customreport.data.RangeSelection.PresetRangeSelection.OneWeek
import com.squareup.customreport.data.RangeSelection.PresetRangeSelection.OneYear
import com.squareup.customreport.data.RangeSelection.PresetRangeSelection.ThreeMonths
import com.squareup.utilities.threeten.endOfMonth
import com.squareup.utilities.threeten.endOfWeek
import com.squareup.utilities.threeten.endOfYear
import com.squareup.utilities.threeten.startOfMonth
import com.squareup.utilities.threeten.startOfWeek
import com.squareup.utilities.threeten.startOfYear
import java.util.Locale
import org.threeten.bp.LocalDate

fun PresetRangeSelection.startDate(
  locale: Locale,
  currentDate: LocalDate
): LocalDate {
  return when (this) {
    OneDay -> currentDate
    OneWeek -> currentDate.startOfWeek(locale)
    OneMonth -> currentDate.startOfMonth()
    // The range starts on the first day of the month two months back, and endDate ends it on the
    // last day of the current month. For a day in May that gives March 1 through May 31. Any day
    // clamping done by minusMonths is discarded by startOfMonth.
    ThreeMonths -> currentDate.minusMonths(2).startOfMonth()
    OneYear -> currentDate.startOfYear()
  }
}

fun PresetRangeSelection.endDate(
  locale: Locale,
  currentDate: LocalDate
): LocalDate {
  return when (this) {
    OneDay -> currentDate
    OneWeek -> currentDate.endOfWeek(locale)
    OneMonth -> currentDate.endOfMonth()
    // Shares OneMonth's end, so the two presets differ only in their start date.
    ThreeMonths -> currentDate.endOfMonth()
    OneYear -> currentDate.endOfYear()
  }
}
