package com.squareup.time

import io.reactivex.Observable
import org.threeten.bp.ZoneId

/** The device's time zone now, and its changes. */
interface CurrentTimeZone {
  /** Emits the zone when it changes. */
  fun getZoneId(): Observable<ZoneId?>

  fun zoneId(): ZoneId
}
