/*
 * Supplies the current moment in several threeten forms; implementers provide only clock(), and
 * every default method reads from it, so that one clock decides both the instant and the zone.
 */
package com.squareup.time

import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

interface CurrentTime {

  fun instant(): Instant = clock().instant()

  fun localDate(): LocalDate = LocalDate.now(clock())

  fun localTime(): LocalTime = LocalTime.now(clock())

  fun localDateTime(): LocalDateTime = LocalDateTime.now(clock())

  fun zonedDateTime(): ZonedDateTime = ZonedDateTime.now(clock())

  fun clock(): Clock
}
