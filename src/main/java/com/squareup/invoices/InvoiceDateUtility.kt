package com.squareup.invoices

import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.Clock
import com.squareup.util.ProtoDates
import com.squareup.util.isBefore
import java.text.DateFormat
import java.util.Calendar

/** Invoice dates ([YearMonthDay]) against the clock and for display. */
object InvoiceDateUtility {
  /** Today's date in the clock's time zone. */
  @JvmStatic
  fun getToday(clock: Clock): YearMonthDay = Calendar.getInstance(clock.timeZone).run {
    timeInMillis = clock.currentTimeMillis
    YearMonthDay(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
  }

  /** Whether [date] is a day before today. */
  @JvmStatic
  fun beforeToday(date: YearMonthDay, clock: Clock): Boolean = date.isBefore(getToday(clock))

  @JvmStatic
  fun getYMDDateString(date: YearMonthDay, dateFormat: DateFormat): String =
    dateFormat.format(ProtoDates.getDateForYearMonthDay(date))
}
