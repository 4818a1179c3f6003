/*
 * Formats typed text as an MM/YY card expiration date, one digit at a time. scrub keeps at most
 * four digits and checks each one against a rule for its position. It stops at the first rejected
 * digit and then notifies the invalid content listener once. The month rules are fixed, while the
 * year checks compare against the start of the current month from the calendar provider, so an
 * injected calendar controls what is accepted.
 */
package com.squareup.text

import com.squareup.util.day
import com.squareup.util.hour
import com.squareup.util.minute
import com.squareup.util.second
import com.squareup.util.millisecond
import com.squareup.util.year
import com.squareup.util.toCalendar
import com.squareup.util.removeNonDigits
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import shadow.timber.log.Timber

/**
 * A scrubber that formats its input as an MM/YY expiration date that is not
 * before the current month, and notifies the listener when input is rejected.
 */
class ExpirationDateScrubber @JvmOverloads constructor(
  private val calendarProvider: () -> Calendar = { Calendar.getInstance() }
) : InsertingScrubber {

  private var onInvalidContentListener: OnInvalidContentListener? = null

  private val MMYY_FORMAT = SimpleDateFormat("MMyy", Locale.US)

  private fun newMonthStart(): Calendar {
    val calendar = calendarProvider()
    calendar.day = 1
    calendar.hour = 0
    calendar.minute = 0
    calendar.second = 0
    calendar.millisecond = 0
    return calendar
  }

  override fun scrub(
    current: String,
    proposed: String
  ): String {
    // This catches one trailing character being deleted. Deleting the slash of '12/' leaves '12',
    // and the check below then drops the '2' to give '1', so the user can back over the separator.
    val isDeletion = current.startsWith(proposed) && proposed.length == current.length - 1

    var content = proposed.removeNonDigits()
    if (content.isEmpty()) return ""
    if (content.length > 4) content = content.substring(0, 4)
    if (isDeletion && !Character.isDigit(current[current.length - 1])) {
      content = content.substring(0, content.length - 1)
    }

    val thisMonth = newMonthStart()
    val builder = StringBuilder()
    var redo = false
    for (c in content.toCharArray()) {
      when (builder.length) {
        // A first digit above 1 can only be a one-digit month, so '5' becomes '05'.
        0 -> when (c) {
          '0', '1' -> builder.append(c)
          else -> {
            builder.append('0')
            builder.append(c)
          }
        }
        // After '0', any digit but 0 makes a valid month; after '1', only 0 to 2 do.
        1 -> when (builder[0]) {
          '0' -> when (c) {
            '0' -> redo = true
            else -> builder.append(c)
          }
          else -> when (c) {
            '0', '1', '2' -> builder.append(c)
            else -> redo = true
          }
        }
        // The year's tens digit must be this decade or the next one.
        2 -> when (c.toInt() - '0'.toInt()) {
          (thisMonth.year % 100 - thisMonth.year % 10) / 10,
          (thisMonth.year % 100 - thisMonth.year % 10) / 10 + 1 -> {
            builder.append(c)
          }
          else -> {
            redo = true
          }
        }
        3 -> when {
          // The fourth digit completes the MMyy text, so the whole date is parsed and compared
          // with the start of the current month.
          isThisMonthOrLater(thisMonth, "$builder$c") -> builder.append(c)
          else -> redo = true
        }
        else -> {
        }
      }
      if (redo) {
        break
      }
    }

    if (redo) {
      onInvalidContentListener?.onInvalidContent()
    }

    // The slash goes in only once the month is complete, so '1' stays '1' and '123' becomes
    // '12/3'.
    if (builder.length >= 2) {
      builder.insert(2, '/')
    }

    return builder.toString()
  }

  /**
   * Returns whether [text], in MMyy form, is not before [beginningOfTheMonth].
   */
  private fun isThisMonthOrLater(
    beginningOfTheMonth: Calendar,
    text: String
  ): Boolean {
    try {
      val date = MMYY_FORMAT.parse(text)
      // A parsed MMyy date falls at midnight on the first of its month, which is why newMonthStart
      // zeroes the time fields. A compareTo result of zero or less means the same month or a later
      // one.
      return beginningOfTheMonth.compareTo(date.toCalendar()) <= 0
    } catch (e: ParseException) {
      Timber.d("Could not parse %s.", text)
      return false
    }
  }

  fun setOnInvalidContentListener(onInvalidContentListener: OnInvalidContentListener) {
    this.onInvalidContentListener = onInvalidContentListener
  }
}
