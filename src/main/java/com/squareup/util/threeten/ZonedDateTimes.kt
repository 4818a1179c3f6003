/*
 * Packs a ZonedDateTime into a proto DateTime that holds the epoch instant in microseconds, the
 * offset in whole minutes, and a one-element list with the zone id.
 */
package com.squareup.util.threeten

import com.squareup.protos.common.time.DateTime
import com.squareup.utilities.threeten.epochMicrosecond
import com.squareup.utilities.threeten.totalMinutes
import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.toProtoDateTime(): DateTime {
  return DateTime.Builder()
      .instant_usec(toInstant().epochMicrosecond)
      .timezone_offset_min(offset.totalMinutes.toInt())
      .tz_name(listOf(this.zone.id))
      .build()
}
