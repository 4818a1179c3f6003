/*
 * Builds a display string that pairs a day word (today, yesterday or the weekday name) with a
 * long-form date. Callers set state through the chained date and toUpperCase calls, then call
 * format. Format requires a date, fills the day_and_date phrase and then clears both settings, so
 * each use must set the date again.
 */
package com.squareup.text

import com.squareup.sdk.reader.api.R
import com.squareup.util.Clock
import com.squareup.util.copy
import com.squareup.util.Res
import com.squareup.util.Times
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider

/**
 * Formats a date as its day (today, yesterday or the day's name) together with the long-form
 * date.
 *
 * The date must be set with [date] before calling [format].
 */
class DayAndDateFormatter @Inject constructor(
  private val clock: Clock,
  private val localeProvider: Provider<Locale>,
  private val res: Res,
  @LongForm private val dateFormat: DateFormat
) {
  private val dayNameFormat: DateFormat
  private var date: Date? = null
  private var inUpperCase = false

  init {
    // The weekday pattern keeps the locale read at construction, while upper-casing in format
    // reads the locale again on each call.
    dayNameFormat = SimpleDateFormat("EEEE", localeProvider.get())
  }

  fun format(): String {
    check(date != null) {
      "Date must be set with method date() before calling format()."
    }

    var formatedDay = res.phrase(R.string.day_and_date)
        .put("day", getDay(date!!))
        .put("date", dateFormat.format(date!!))
        .format()
        .toString()

    @Suppress("DEPRECATION")
    if (inUpperCase) {
      formatedDay = formatedDay.toUpperCase(localeProvider.get())
    }
    resetFormatter() // Clears the state so the instance can be reused.
    return formatedDay
  }

  fun date(date: Date): DayAndDateFormatter {
    this.date = date.copy()
    return this
  }

  fun toUpperCase(): DayAndDateFormatter {
    // This lasts for the next format call only, since format resets it to false.
    this.inUpperCase = true
    return this
  }

  private fun getDay(date: Date): String {
    // Any result other than TODAY or YESTERDAY falls back to the localized weekday name.
    return when (Times.getRelativeDate(date, clock.currentTimeMillis)) {
      Times.RelativeDate.TODAY -> res.getString(R.string.today)
      Times.RelativeDate.YESTERDAY -> res.getString(R.string.yesterday)
      else -> dayNameFormat.format(date)
    }
  }

  private fun resetFormatter() {
    date = null
    inUpperCase = false
  }
}
