/*
 * Turns time zones into display text using Android string resources. A zone is first matched to
 * its descriptor in AvailableTimeZones, then named from the descriptor's resource or, for unknown
 * zones, by threeten. Offset text uses the zone's offset at the current instant.
 */
package com.squareup.time

import android.content.res.Resources
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.TextStyle

class RealTimeZoneFormatter @Inject constructor(
  private val availableTimeZones: AvailableTimeZones,
  private val resources: Resources
) : TimeZoneFormatter {

  override fun getDisplayName(timeZone: ZoneId): String =
    getDisplayName(availableTimeZones.descriptor(timeZone))

  override fun getDisplayName(descriptor: TimeZoneDescriptor): String {
    val (timeZone, nameId) = descriptor
    // -1 is AvailableTimeZones.UNKNOWN_NAME, so an unmatched zone gets the library's full
    // standalone name in the default locale.
    if (nameId == -1) {
      return timeZone.getDisplayName(
        TextStyle.FULL_STANDALONE,
        Locale.getDefault()
      )
    }

    // The daylight or standard word reflects the current instant, so the same zone can read
    // differently across the year.
    val inDaylight =
      timeZone.rules.isDaylightSavings(Instant.now())

    val daylightText = resources.getString(
      if (inDaylight) R.string.time_zone_daylight else R.string.time_zone_standard
    )

    return Phrase.from(resources, nameId)
      .putOptional("in_daylight", daylightText)
      .format().toString()
  }

  override fun getOffsetString(descriptor: TimeZoneDescriptor): String {
    val offsetSeconds = getOffset(descriptor.timeZone)
    val offsetAbs = abs(offsetSeconds)
    // Example: an offset of -12600 gives offsetAbs 12600 and 210 total minutes, so minutes is 30,
    // hours is 3, and the text uses sign - with 3:30; an offset of zero gives +0:00.
    val minutes = offsetAbs / 60 % 60
    val hours = offsetAbs / 60 / 60
    return Phrase.from(resources, R.string.time_zone_offset)
      .put("sign", if (offsetSeconds >= 0) "+" else "-")
      .put("offset", String.format(Locale.US, "%d:%02d", hours, minutes)).format().toString()
  }

  private fun getOffset(timeZone: ZoneId): Int {
    return timeZone.rules.getOffset(Instant.now()).totalSeconds
  }
}
