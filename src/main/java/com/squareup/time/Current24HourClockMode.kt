/*
 * Contract for reading the 24-hour clock setting, streamed or once.
 */
package com.squareup.time

import io.reactivex.Observable

interface Current24HourClockMode {

  fun is24HourClock(): Observable<Boolean?>

  fun is24HourClock_2(): Boolean
}
