/*
 * Kotlin extensions on java.util.Calendar: a copy helper, plus read-write properties that each
 * bind one Calendar field constant through CalendarFieldDelegate.
 */
@file:JvmName("Calendars")

package com.squareup.util

import java.util.Calendar

/**
 * clone() returns Object, so the cast restores the Calendar type.
 */
fun Calendar.copy() = clone() as Calendar

var Calendar.year by CalendarFieldDelegate(Calendar.YEAR)
var Calendar.month by CalendarFieldDelegate(Calendar.MONTH)
var Calendar.day by CalendarFieldDelegate(Calendar.DAY_OF_MONTH)
/**
 * HOUR_OF_DAY is the 24-hour field, unlike ampm.
 */
var Calendar.hour by CalendarFieldDelegate(Calendar.HOUR_OF_DAY)
var Calendar.ampm by CalendarFieldDelegate(Calendar.AM_PM)
var Calendar.minute by CalendarFieldDelegate(Calendar.MINUTE)
var Calendar.second by CalendarFieldDelegate(Calendar.SECOND)
var Calendar.millisecond by CalendarFieldDelegate(Calendar.MILLISECOND)
