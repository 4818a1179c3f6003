/*
 * Represents a repeat interval as a count of days, weeks, months or years, renders it as localized
 * text, and maps RFC frequency strings back to units; changeUnit and changeInterval return copies
 * instead of changing the receiver.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

data class RecurrenceInterval(
  var interval: Int = 1,
  var unit: IntervalUnit
) {
  @JvmOverloads
  fun prettyString(
    res: Res,
    withSingularDigit: Boolean = false
  ): String {
    // An interval of 1 uses the unit or single string; any other value, such as 3, fills the
    // plural phrase's count.
    return if (interval == 1) {
      if (withSingularDigit) {
        res.getString(unit.stringResSingle)
      } else {
        res.getString(unit.stringResUnit)
      }
    } else {
      val phrase = res.phrase(unit.stringResPlural)
      phrase.put("count", interval).format()
          .toString()
    }
  }

  fun changeUnit(unit: IntervalUnit) = copy(unit = unit)

  fun changeInterval(interval: Int) = copy(interval = interval)

  enum class IntervalUnit(
    val stringResUnit: Int,
    val stringResSingle: Int,
    val stringResPlural: Int,
    val rfcString: String
  ) {
    DAYS(R.string.day, R.string.one_day, R.string.plural_days, "DAILY"),
    WEEKS(R.string.week, R.string.one_week, R.string.plural_weeks, "WEEKLY"),
    MONTHS(R.string.month, R.string.one_month, R.string.plural_months, "MONTHLY"),
    YEARS(R.string.year, R.string.one_year, R.string.plural_years, "YEARLY");

    companion object {
      /**
       * Keyed by rfcString, so fromRfc returns null for any unlisted string, lowercase included.
       */
      private val map = values().associateBy(IntervalUnit::rfcString)
      fun fromRfc(rfcInterval: String) = map[rfcInterval]
    }
  }
}
