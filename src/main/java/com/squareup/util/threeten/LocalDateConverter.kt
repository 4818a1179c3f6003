package com.squareup.util.threeten

import com.squareup.protos.common.time.DateTime
import com.squareup.util.Clock
import javax.inject.Inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Converts a [LocalDate] to a [DateTime] representing midnight of that day in the clock's time zone.
 */
class LocalDateConverter @Inject constructor(private val clock: Clock) {
  /**
   * Returns midnight at the start of the given day in the clock's zone.
   */
  fun asDateTime12am(localDate: LocalDate): DateTime {
    // If midnight falls in a DST gap, ZonedDateTime.of shifts it later by the gap's length, so the
    // result may not be 00:00.
    val zonedDateTime = ZonedDateTime.of(
        LocalDateTime.of(localDate, LocalTime.MIDNIGHT),
        ZoneId.of(clock.timeZone.id)
    )
    return zonedDateTime.toProtoDateTime()
  }
}
