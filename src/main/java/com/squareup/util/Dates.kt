/*
 * Null-tolerant Date copying and conversion to a Calendar in the default zone and locale.
 */
@file:JvmName("Dates")

package com.squareup.util

import java.util.Calendar
import java.util.Date

fun Date?.copy(): Date? = this?.time?.let { Date(it) }

fun Date.toCalendar(): Calendar {
  return Calendar.getInstance().apply {
    time = this@toCalendar
  }
}
