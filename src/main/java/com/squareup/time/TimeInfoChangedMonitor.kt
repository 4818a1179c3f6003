/*
 * Tracks the device time zone and the 24-hour clock setting as BehaviorSubjects, each seeded with
 * its current value at construction, so new subscribers receive a value at once. While its Mortar
 * scope is active, it is registered as a broadcast receiver. onReceive then pushes either a new
 * zone or a re-read clock setting into the matching subject.
 */
package com.squareup.time

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.format.DateFormat
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import org.threeten.bp.ZoneId
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

@SingleIn(AppScope::class)
class TimeInfoChangedMonitor @Inject constructor(
  private val application: Application
) : BroadcastReceiver(), Scoped {

  private val timeZoneSubject: BehaviorSubject<ZoneId?> = BehaviorSubject.createDefault(ZoneId.systemDefault())
  private val is24HourClockSubject: BehaviorSubject<Boolean?> = BehaviorSubject.createDefault(is24HourClock_2())

  override fun onEnterScope(scope: MortarScope) {
    application.registerReceiver(this, IntentFilter(ACTION_TIMEZONE))
    application.registerReceiver(this, IntentFilter(ACTION_TIME_FORMAT))
  }

  override fun onExitScope() {
    // One unregister call removes this receiver for both filters registered on entry.
    application.unregisterReceiver(this)
  }

  val timeZoneId: Observable<ZoneId?>
    get() = timeZoneSubject

  fun is24HourClock(): Observable<Boolean?> = is24HourClockSubject

  override fun onReceive(context: Context, intent: Intent) {
    when (intent.action) {
      ACTION_TIMEZONE -> {
        // The zone ID comes from the broadcast's time-zone extra and is parsed with ZoneId.of.
        val newTimeZoneId = intent.getStringExtra("time-zone")
        timeZoneSubject.onNext(ZoneId.of(newTimeZoneId))
      }

      ACTION_TIME_FORMAT -> {
        // The setting is re-read from the system DateFormat rather than taken from the intent.
        is24HourClockSubject.onNext(is24HourClock_2())
      }
    }
  }

  fun is24HourClock_2(): Boolean {
    return DateFormat.is24HourFormat(application)
  }

  private companion object {
    const val ACTION_TIMEZONE = Intent.ACTION_TIMEZONE_CHANGED

    const val ACTION_TIME_FORMAT = Intent.ACTION_TIME_CHANGED
  }
}
