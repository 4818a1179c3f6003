/*
 * Builds the strings printed on a sales report: a start-to-end date and time range formatted in
 * the user's time zone, and item labels that join a name with a quantity, either through the
 * per-unit formatter with a measurement unit suffix or with a multiplication sign.
 */
package com.squareup.salesreport.print

import com.squareup.phrase.Phrase
import com.squareup.quantity.PerUnitFormatter
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Provider

/**
 * Creates the formatted strings used when printing a sales report.
 */
class SalesPrintFormatter @Inject constructor(
  private val userTimeZone: Provider<TimeZone>,
  res: Res,
  private val perUnitFormatter: PerUnitFormatter
) {
  /**
   * The template is loaded once per instance, and each reportDateRange call fills it with the same
   * four keys.
   */
  private val formatPhrase: Phrase = res.phrase(R.string.sales_report_print_date_format)

  fun reportDateRange(startTime: Date, endTime: Date): String {
    // The time zone is fetched from the provider on every call, so a change to the user's zone
    // applies to the next report.
    val userTimeZone = userTimeZone.get()
    val userDateFormat = DateFormat.getDateInstance(DateFormat.LONG)
        .apply { timeZone = userTimeZone }
    val userTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        .apply { timeZone = userTimeZone }
    return formatPhrase
        .put("start_date", userDateFormat.format(startTime))
        .put("start_time", userTimeFormat.format(startTime))
        .put("end_date", userDateFormat.format(endTime))
        .put("end_time", userTimeFormat.format(endTime))
        .format()
        .toString()
  }

  fun nameAndQuantityWithMeasurmentUnit(name: String,
                                        quantity: BigDecimal,
                                        formattedMeasurementUnit: String): String {
    val formattedQuantity = perUnitFormatter.quantity(quantity)
        .unit(formattedMeasurementUnit)
        .asSuffix()
        .format()
        .toString()
    return "$name$formattedQuantity"
  }

  fun nameAndQuantity(name: String, formattedQuantity: String): String {
    // For example, name "Latte" with quantity "2" gives "Latte × 2".
    return "$name × $formattedQuantity"
  }
}
