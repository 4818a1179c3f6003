/*
 * Models when a recurring invoice series stops (never, on a date, or after a count) and turns each
 * case into a localized label from Res strings and phrases.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import java.text.DateFormat
import java.util.Date

sealed class RecurrenceEnd {
  object Never : RecurrenceEnd()
  data class AtDate(val date: Date) : RecurrenceEnd()
  data class AfterCount(val count: Int) : RecurrenceEnd()
  fun prettyString(res: Res, dateFormat: DateFormat): String = when (this) {
    is Never -> res.getString(R.string.never)
    is AtDate -> res.phrase(R.string.on_date)
        .put("date", dateFormat.format(date))
        .format()
        .toString()
    is AfterCount -> {
      // Count 1 gets the fixed singular string; every other count, zero included, fills the plural
      // phrase.
      if (count == 1) {
        res.getString(R.string.after_one_invoice)
      } else {
        res.phrase(R.string.after_plural_invoices)
            .put("count", count)
            .format()
            .toString()
      }
    }
  }
}
