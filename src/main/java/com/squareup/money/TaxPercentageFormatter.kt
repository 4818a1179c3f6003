/*
 * Formats a tax Percentage as a locale number from TaxRateStrings placed into the
 * percent-character string resource; null gives empty text.
 */
package com.squareup.money

import com.squareup.currency_db.NumberFormats
import com.squareup.sdk.reader.api.R
import com.squareup.text.PercentageFormatter
import com.squareup.util.Percentage
import com.squareup.util.Res
import java.util.Locale
import javax.inject.Provider

/**
 * Formatter for tax percentages, formatted with [TaxRateStrings] and the percent character pattern.
 */
class TaxPercentageFormatter(
  private val localeProvider: Provider<Locale>,
  private val res: Res
) : PercentageFormatter(localeProvider) {

  override fun format(percentage: Percentage?): String {
    return percentage?.let {
      val number = TaxRateStrings.format(it, NumberFormats.getInstance(localeProvider.get()))
      // The resource pattern fills its value placeholder, so the percent sign's position follows
      // the resource, not the code.
      res.phrase(R.string.percent_character_pattern).put("value", number).format().toString()
    } ?: ""
  }
}
