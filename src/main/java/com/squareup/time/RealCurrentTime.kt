/*
 * Backs CurrentTime with a clock that reads the system time and asks CurrentTimeZone for its zone
 * on each getZone call.
 */
package com.squareup.time

import javax.inject.Inject
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

class RealCurrentTime @Inject constructor(private val currentTimeZone: CurrentTimeZone) :
  CurrentTime {
  override fun clock(): Clock = RealClock { currentTimeZone.zoneId() }

  /**
   * A clock made by withZone keeps the given zone fixed instead of following the lambda.
   */
  private class RealClock(private val currentTimeZone: () -> ZoneId) : Clock() {
    override fun withZone(zone: ZoneId): Clock {
      return RealClock { zone }
    }

    override fun getZone() = currentTimeZone()

    override fun instant() = Instant.now()
  }
}
