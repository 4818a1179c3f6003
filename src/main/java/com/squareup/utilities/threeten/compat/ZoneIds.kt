/*
 * Converts a ThreeTen ZoneId to a java.util.TimeZone via DateTimeUtils.
 */
package com.squareup.utilities.threeten.compat

import java.util.TimeZone
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId

fun ZoneId.toTimeZone(): TimeZone = DateTimeUtils.toTimeZone(this)
