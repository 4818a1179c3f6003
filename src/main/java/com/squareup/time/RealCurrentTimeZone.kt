/*
 * Exposes the zone from TimeInfoChangedMonitor as a stream, while zoneId() reads the system
 * default zone directly at each call.
 */
package com.squareup.time

import io.reactivex.Observable
import javax.inject.Inject
import org.threeten.bp.ZoneId

class RealCurrentTimeZone @Inject constructor(
  private val timeInfoChangedMonitor: TimeInfoChangedMonitor
) : CurrentTimeZone {

  override fun getZoneId() : Observable<ZoneId?> = timeInfoChangedMonitor.timeZoneId

  @Suppress("Deprecation")
  override fun zoneId(): ZoneId = ZoneId.systemDefault()
}
