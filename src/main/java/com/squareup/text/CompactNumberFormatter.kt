package com.squareup.text

import com.squareup.util.Res
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Provider

/**
 * Formats a [Number] into its compact form. A compact number uses truncated and abbreviated
 * wording to format the number. Example: 53,221 -> "53.22K".
 *
 * The compact numbers truncation rules depend on the Locale that is being applied to the
 * representation.
 */
class CompactNumberFormatter(
  res: Res,
  private val localeProvider: Provider<Locale>
) : CompactFormatter<Number>(res) {

  companion object {
    /**
     * Fraction digits kept when a number is truncated.
     */
    private const val DEFAULT_COMPACT_FRACTIONAL_DIGITS = 2
  }

  override fun format(number: Number?): CharSequence {
    // A null number formats as an empty string.
    if (number == null) {
      return ""
    }

    // A fresh instance per call, so the fraction settings below never carry over to untruncated
    // values.
    val numberInstance = NumberFormat.getNumberInstance(localeProvider.get())
    val valueAsBigDecimal = getAsBigDecimal(number)
    // Only truncated values get exactly two fraction digits with DOWN rounding, matching the
    // division, so 53.22 is never rounded up. Untruncated values keep the locale's defaults.
    if (needsTruncation(valueAsBigDecimal)) {
      numberInstance.minimumFractionDigits = DEFAULT_COMPACT_FRACTIONAL_DIGITS
      numberInstance.maximumFractionDigits = DEFAULT_COMPACT_FRACTIONAL_DIGITS
      numberInstance.roundingMode = RoundingMode.DOWN
    }

    val (result, formatterScale) = truncatedValueAndScale(
      valueAsBigDecimal,
      DEFAULT_COMPACT_FRACTIONAL_DIGITS
    )
    val formattedString = numberInstance.format(result)
    return abbreviate(formattedString, formatterScale)
  }

  /**
   * Goes through the string form to keep the number's decimal digits.
   */
  override fun getAsBigDecimal(value: Number): BigDecimal = BigDecimal(value.toString())
}
