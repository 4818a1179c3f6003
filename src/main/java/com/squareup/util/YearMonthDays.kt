/*
 * Comparison and day-difference operators for YearMonthDay protos, all delegating to ProtoDates.
 */
package com.squareup.util

import com.squareup.protos.common.time.YearMonthDay

operator fun YearMonthDay.compareTo(other: YearMonthDay): Int = ProtoDates.compareYmd(this, other)

fun YearMonthDay.isAfter(other: YearMonthDay) = this.compareTo(other) > 0

fun YearMonthDay.isBefore(other: YearMonthDay) = this.compareTo(other) < 0

fun YearMonthDay.isSameDayAs(other: YearMonthDay) = this == other

/**
 * The arguments are swapped so that a - b counts the days from b to a.
 */
operator fun YearMonthDay.minus(other: YearMonthDay) = ProtoDates.countDaysBetweenAsUTC(other, this)
