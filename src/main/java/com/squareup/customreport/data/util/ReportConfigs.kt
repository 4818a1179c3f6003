package com.squareup.customreport.data.util

import com.squareup.customreport.data.ComparisonRange
import com.squareup.customreport.data.ReportConfig
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/**
 * Returns a [Pair] of dates created by taking the [ReportConfig.startDate] and
 * [ReportConfig.endDate] and applying the [ReportConfig.comparisonRange].
 */
fun ReportConfig.comparisonDateRange(): Pair<LocalDate, LocalDate> {
  // Both ends go through the same comparisonRange, so the comparison keeps the same shape relative
  // to the report dates.
  return comparisonRange.date(startDate) to comparisonRange.date(endDate)
}

/**
 * Combines the stored date with the stored time of day. Under allDay this runs from LocalTime.MIN
 * to LocalTime.MAX.
 */
val ReportConfig.startDateTime: LocalDateTime
  get() = LocalDateTime.of(startDate, startTime)
val ReportConfig.endDateTime: LocalDateTime
  get() = LocalDateTime.of(endDate, endTime)

/**
 * Turning allDay on or off replaces any custom start and end times. Off always resets them to the
 * defaults rather than restoring earlier values.
 */
fun ReportConfig.withAllDay(allDay: Boolean): ReportConfig = copy(
    startTime = if (allDay) LocalTime.MIN else ReportConfig.DEFAULT_START_TIME,
    endTime = if (allDay) LocalTime.MAX else ReportConfig.DEFAULT_END_TIME,
    allDay = allDay
)

/**
 * Returns a new ReportConfig using the comparison dates and no comparison range.
 */
fun ReportConfig.comparisonConfig(): ReportConfig {
  // The shifted dates come from this config's own comparisonRange, so that range has to be read
  // before it is cleared.
  val (startDate, endDate) = comparisonDateRange()
  // Setting NoComparison keeps the returned config from producing a comparison of its own. Times
  // and all other fields carry over unchanged.
  return copy(startDate = startDate, endDate = endDate, comparisonRange = ComparisonRange.NoComparison)
}
