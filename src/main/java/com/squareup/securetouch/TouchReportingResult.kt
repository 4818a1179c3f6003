package com.squareup.securetouch

/** How a request to turn touch reporting on or off went. */
enum class TouchReportingResult {
  SUCCESS,
  FAILURE
}
