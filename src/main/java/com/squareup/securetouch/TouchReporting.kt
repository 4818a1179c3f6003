package com.squareup.securetouch

import io.reactivex.Single

/**
 * Turns the device's own touch reporting off while the reader's secure touch reads the screen, and
 * back on after. Each call answers once, with how it went.
 */
interface TouchReporting {
  fun enableTouchReporting(): Single<TouchReportingEvent.TouchReportingEnabled>

  fun disableTouchReporting(): Single<TouchReportingEvent.TouchReportingDisabled>
}
