package com.squareup.time

import org.threeten.bp.ZoneId

class AvailableTimeZones internal constructor(
  val allTimeZones: List<TimeZoneDescriptor>
) {

  /**
   * Position of the first descriptor matching [currentTimeZone]. Returns -1 when the list is empty
   * or nothing matches.
   */
  fun getCurrentTimeZoneIndex(currentTimeZone: ZoneId): Int {
    allTimeZones.forEachIndexed { index, timeZone ->
      if (timeZone.timeZone == currentTimeZone) return index
    }

    return -1
  }

  /**
   * @return the descriptor corresponding to [zoneId]. If [zoneId] is unknown, returns a
   * [TimeZoneDescriptor] whose [TimeZoneDescriptor.nameId] is [AvailableTimeZones.UNKNOWN_NAME]
   */
  fun descriptor(zoneId: ZoneId): TimeZoneDescriptor =
    allTimeZones.find { it.timeZone == zoneId } ?: TimeZoneDescriptor(zoneId, UNKNOWN_NAME)

  companion object {
    // A sentinel value, not a resource id.
    const val UNKNOWN_NAME: Int = -1
  }
}
