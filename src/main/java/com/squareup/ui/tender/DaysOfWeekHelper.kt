package com.squareup.ui.tender

import android.content.res.Resources
import com.squareup.sdk.reader.api.R
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import kotlin.jvm.JvmStatic

object DaysOfWeekHelper {

  /**
   * Returns the abbreviated names of the days of the week, ordered so that the list starts
   * with the first day of the week for [locale].
   */
  @JvmStatic
  fun getDaysOfWeek(resources: Resources, locale: Locale): List<String> {
    val daysOfWeek = resources.getStringArray(R.array.day_of_week_abbreviations).toList()
    val calendar = Calendar.getInstance(locale)
    val firstDayOfWeek = calendar.firstDayOfWeek

    // The abbreviations list starts with Sunday.
    if (firstDayOfWeek == Calendar.SUNDAY) return daysOfWeek

    // The abbreviations start with Sunday, so rotating left by firstDayOfWeek - 1 puts that day
    // first. For example, MONDAY rotates by -1, giving Mon through Sat with Sun last. Any other
    // value leaves Sunday first.
    when(firstDayOfWeek) {
      Calendar.MONDAY -> Collections.rotate(daysOfWeek, -1)
      Calendar.TUESDAY -> Collections.rotate(daysOfWeek, -2)
      Calendar.WEDNESDAY -> Collections.rotate(daysOfWeek, -3)
      Calendar.THURSDAY -> Collections.rotate(daysOfWeek, -4)
      Calendar.FRIDAY -> Collections.rotate(daysOfWeek, -5)
      Calendar.SATURDAY -> Collections.rotate(daysOfWeek, -6)
      else -> {}
    }
    return daysOfWeek
  }
}
