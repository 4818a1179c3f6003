package com.squareup.util

import com.squareup.protos.common.time.DateTime
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Builds the [DateTime] stamps that events carry, in the device's time zone. Stamps made in the
 * same millisecond get rising ordinals, so their order is kept.
 */
class DateTimeFactory {
  private var previousTimeMicros = 0L
  private var previousOrdinal = 0L

  fun forMillis(timeMillis: Long): DateTime {
    val timeMicros = TimeUnit.MILLISECONDS.toMicros(timeMillis)
    val ordinal = synchronized(this) {
      if (timeMicros == previousTimeMicros) {
        ++previousOrdinal
      } else {
        previousTimeMicros = timeMicros
        previousOrdinal = 0
        0L
      }
    }
    val timeZone = TimeZone.getDefault()
    return DateTime.Builder()
        .instant_usec(timeMicros)
        .timezone_offset_min(TimeUnit.MILLISECONDS.toMinutes(timeZone.getOffset(timeMillis).toLong()).toInt())
        .tz_name(listOf(timeZone.getDisplayName(Locale.US)))
        .ordinal(ordinal)
        .build()
  }
}
