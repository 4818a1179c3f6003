/*
 * Converts a proto DateTime's instant to wall-clock time in a caller-given zone, ignoring the
 * proto's stored offset and zone name.
 */
package com.squareup.util.threeten

import com.squareup.protos.common.time.DateTime
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

fun DateTime.toLocalDateTime(zoneId: ZoneId): LocalDateTime {
  // Sub-millisecond digits are dropped: 1_500_999 µs becomes 1_500 ms.
  val instant = TimeUnit.MICROSECONDS.toMillis(instant_usec).let { Instant.ofEpochMilli(it) }
  return LocalDateTime.ofInstant(instant, zoneId)
}
