package com.squareup.money

import com.squareup.util.Percentage
import java.text.NumberFormat

object TaxRateStrings {
  /** The tax rate as a number of percent (8.875 for 8.875%), in [numberFormat]; no percent sign. */
  @JvmStatic
  fun format(percentage: Percentage, numberFormat: NumberFormat): String =
    numberFormat.format(percentage.bigDecimalRate().movePointRight(2))
}
