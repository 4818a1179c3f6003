/*
 * Changes the device time zone by passing the zone's ID string to AlarmManager.setTimeZone.
 */
package com.squareup.time

import android.app.AlarmManager
import javax.inject.Inject
import org.threeten.bp.ZoneId

class RealTimeZoneSetter @Inject constructor(private val alarmManager: AlarmManager) :
  TimeZoneSetter {

  override fun setTimeZone(timeZone: ZoneId) {
    alarmManager.setTimeZone(timeZone.id)
  }
}
