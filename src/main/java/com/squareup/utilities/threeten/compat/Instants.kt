/*
 * Converts between ThreeTen date-time types and java.util.Calendar using ThreeTen's DateTimeUtils.
 */
@file:JvmName("Instants")

package com.squareup.utilities.threeten.compat

import java.util.Calendar
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.toCalendar(): Calendar = DateTimeUtils.toGregorianCalendar(this)

/**
 * The instant is first placed in zoneId, so the resulting calendar carries that zone.
 */
fun Instant.toCalendar(zoneId: ZoneId): Calendar = ZonedDateTime.ofInstant(this, zoneId).toCalendar()

fun Calendar.toThreeTenInstant(): Instant = DateTimeUtils.toInstant(this)!!
