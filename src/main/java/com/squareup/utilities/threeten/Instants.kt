package com.squareup.utilities.threeten

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Render an [Instant] into a string in the ISO-8601 format.
 *
 * This is a convenience wrapper around [DateTimeFormatter.ISO_INSTANT]
 */
fun Instant.asIso8601(): String = DateTimeFormatter.ISO_INSTANT.format(this)

/**
 * Returns the number of elapsed microseconds between the epoch and this [Instant].
 */
val Instant.epochMicrosecond: Long get() = ChronoUnit.MICROS.between(Instant.EPOCH, this)
