/*
 * Formats a Duration as up to three comma-separated parts, days, hours and minutes, each chosen
 * from a singular or plural string resource through Res. Units are taken largest first and
 * subtracted from a running remainder, so each smaller unit counts only what the larger ones left,
 * and seconds are dropped.
 */
package com.squareup.text

import com.squareup.util.Res
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import org.threeten.bp.Duration

/**
 * A Duration formatter that supports pluralization.
 */
class DurationFormatter @Inject constructor(private val res: Res) {

  /**
   * Format [duration] as text. If [showNoDurationIfZero] is true, a duration of less than one
   * minute is formatted as no duration.
   */
  @JvmOverloads
  fun format(duration: Duration, showNoDurationIfZero: Boolean = false): String {
    var remainingDuration = duration

    val durationTextBuilder = StringBuilder()
    // toMinutes truncates, so anything under sixty seconds counts as zero here.
    if (remainingDuration.toMinutes() == 0L && showNoDurationIfZero) {
      return res.getString(com.squareup.sdk.reader.api.R.string.no_duration)
    }

    val days = remainingDuration.toDays()
    if (days > 0) {
      durationTextBuilder.append(when {
        days > 1 -> res.phrase(com.squareup.sdk.reader.api.R.string.time_days).put("days", days.toString()).format()
        else -> res.phrase(com.squareup.sdk.reader.api.R.string.time_day).format()
      })
      remainingDuration = remainingDuration.minusDays(days)
    }

    val hours = remainingDuration.toHours()
    // A zero-hour middle adds no separator; for 1 day and 5 minutes, the check below adds the
    // single comma before minutes.
    if (days > 0 && hours > 0) {
      durationTextBuilder.append(", ")
    }
    if (hours > 0) {
      durationTextBuilder.append(when {
        hours > 1 -> res.phrase(com.squareup.sdk.reader.api.R.string.time_hours_long).put("hours", hours.toString()).format()
        else -> res.phrase(com.squareup.sdk.reader.api.R.string.time_hour_long).format()
      })
      remainingDuration = remainingDuration.minusHours(hours)
    }

    val minutes = remainingDuration.toMinutes()
    if (days > 0 || hours > 0) {
      if (minutes > 0) durationTextBuilder.append(", ")
    }

    // The empty-builder check keeps the output non-empty: a duration under a minute without the
    // flag gets the plural minutes phrase with 0.
    if (minutes > 0 || durationTextBuilder.isEmpty()) {
      durationTextBuilder.append(when {
        minutes == 1L -> res.phrase(com.squareup.sdk.reader.api.R.string.time_min).put("minute", minutes.toString()).format()
        else -> res.phrase(com.squareup.sdk.reader.api.R.string.time_mins).put("minutes", minutes.toString()).format()
      })
    }

    return durationTextBuilder.toString()
  }
}
