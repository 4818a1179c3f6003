/*
 * Events for touch reporting being turned on or off; both cases carry a result that callers can
 * read without matching on the case.
 */
package com.squareup.securetouch

sealed class TouchReportingEvent {
  abstract val result: TouchReportingResult

  data class TouchReportingEnabled(override val result: TouchReportingResult) :
      TouchReportingEvent()

  data class TouchReportingDisabled(override val result: TouchReportingResult) :
      TouchReportingEvent()
}
