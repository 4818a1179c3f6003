/*
 * Holds the date range, time window and filters for a sales report. Building it rejects an
 * inverted range, so code that reads it can rely on the start not following the end.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/**
 * Configuration of a sales report's date and time range and filters.
 */
@Parcelize
data class ReportConfig(
  val startDate: LocalDate,
  val endDate: LocalDate,
  val startTime: LocalTime,
  val endTime: LocalTime,
  val allDay: Boolean,
  val thisDeviceOnly: Boolean,
  val employeeFiltersSelection: EmployeeFiltersSelection,
  val rangeSelection: RangeSelection,
  val comparisonRange: ComparisonRange
) : Parcelable {
  init {
    check(endDate >= startDate) {
      "endDate($endDate) should be after startDate($startDate)"
    }
    // Times are compared only within a single day, so a multi-day range may start later in the day
    // than it ends.
    if (startDate == endDate) {
      check(startTime <= endTime) {
        "endTime($endTime) should be after startTime($startTime) on the same date($startDate)"
      }
    }
  }

  companion object {
    val DEFAULT_START_TIME: LocalTime = LocalTime.of(8, 0)
    val DEFAULT_END_TIME: LocalTime = LocalTime.of(20, 0)
  }
}
