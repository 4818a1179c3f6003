/*
 * Adapts TimeInfoChangedMonitor to Current24HourClockMode by forwarding both the observable
 * setting and the one-time read straight to it.
 */
package com.squareup.time

import io.reactivex.Observable
import javax.inject.Inject

class RealCurrent24HourClockMode @Inject constructor(
  private val timeInfoChangedMonitor: TimeInfoChangedMonitor
) : Current24HourClockMode {

  override fun is24HourClock(): Observable<Boolean?> = timeInfoChangedMonitor.is24HourClock()

  override fun is24HourClock_2() = timeInfoChangedMonitor.is24HourClock_2()
}
