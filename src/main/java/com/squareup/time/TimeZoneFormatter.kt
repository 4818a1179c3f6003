package com.squareup.time

import org.threeten.bp.ZoneId

/** Names of time zones for display. */
interface TimeZoneFormatter {
  fun getDisplayName(timeZone: ZoneId): String

  fun getDisplayName(descriptor: TimeZoneDescriptor): String

  /** The zone's offset from GMT, e.g. "GMT-07:00". */
  fun getOffsetString(descriptor: TimeZoneDescriptor): String
}
