package com.squareup.quantity

import com.squareup.currency_db.NumberFormats
import com.squareup.text.Formatter
import com.squareup.util.BigDecimals
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Provider

/**
 * A [Formatter] implementation for [BigDecimal] values.
 */
class BigDecimalFormatter @JvmOverloads constructor(
  private val localeProvider: Provider<Locale>,
  var format: Format = Format.SCALE,
  var roundingScale: Int = BigDecimals.DEFAULT_ROUNDING_SCALE,
  var roundingMode: RoundingMode = DEFAULT_QUANTITY_ROUNDING_MODE
) : Formatter<BigDecimal> {

  /**
   * Compared against the provider on each use, so the DecimalFormat is rebuilt after a locale
   * change.
   */
  private var locale: Locale = localeProvider.get()

  private var decimalFormat: DecimalFormat = decimalFormat(locale)

  /**
   * The upper limit for the number of fraction digits to be "padded", i.e. displayed as significant digits.
   * If a [BigDecimal] value being formatted has more than [maxPaddedFractionDigits] fraction digits then
   * insignificant digits will be omitted.
   */
  private var maxPaddedFractionDigits = roundingScale

  init {
    // Grouping starts on. copyConfigurableProperties carries it across locale rebuilds.
    decimalFormat.setGroupingUsed(true /* enabled */)
  }

  override fun format(value: BigDecimal?): String {
    if (value == null) {
      // Null formats as an empty string rather than throwing.
      return ""
    }
    // Rebuild first, so the fraction digits set next land on the instance that formats.
    decimalFormat = recreateDecimalFormatIfStale()
    decimalFormat.roundingMode = roundingMode
    setFractionDigitsFor(decimalFormat, value, format)
    return decimalFormat.format(value)
  }

  /**
   * The upper limit for the number of fraction digits to be "padded" during formatting, i.e. may be displayed as significant
   * digits, depending on the scale of the value being formatted.
   *
   * if unspecified, the default is [roundingScale].
   */
  fun setMaxPaddedFractionDigits(maxPaddedFractionDigits: Int) {
    // Keeps the minimum fraction digits no greater than the maximum, which setFractionDigitsFor
    // always sets to roundingScale.
    require(maxPaddedFractionDigits <= roundingScale) { "maxPaddedFractionDigits must not exceed roundingScale" }
    this.maxPaddedFractionDigits = maxPaddedFractionDigits
  }

  /**
   * The decimal separator as it will be used for this formatter, based on the current locale.
   */
  val decimalSeparator: Char
    get() {
      decimalFormat = recreateDecimalFormatIfStale()
      val symbols = decimalFormat.decimalFormatSymbols
      return symbols.decimalSeparator
    }

  /**
   * Set whether or not grouping will be used in this format. Defaults to true.
   */
  var isGroupingEnabled: Boolean
    get() = decimalFormat.isGroupingUsed
    set(isGroupingUsed) {
      // Applies to the current instance only. A later locale rebuild copies it over.
      decimalFormat.setGroupingUsed(isGroupingUsed)
    }

  private fun recreateDecimalFormatIfStale(): DecimalFormat {
    val currentLocale = localeProvider.get()
    if (locale != currentLocale) {
      locale = currentLocale
      val oldDecimalFormat = decimalFormat
      decimalFormat = decimalFormat(currentLocale)
      copyConfigurableProperties(oldDecimalFormat, decimalFormat)
    }
    return decimalFormat
  }

  private fun decimalFormat(locale: Locale): DecimalFormat {
    val instance = NumberFormats.getInstance(locale) as DecimalFormat
    // Set at creation, so each rebuilt instance picks up the current roundingMode.
    instance.roundingMode = roundingMode
    return instance
  }

  /**
   * Copy a subset of properties deemed configurable by clients.
   * Since this class recreates a [DecimalFormat] on locale changes,
   * this kind of defensive approach can protect against unexpected
   * resets due to e.g. configuration changes.
   */
  private fun copyConfigurableProperties(
    from: DecimalFormat,
    to: DecimalFormat
  ) {
    to.minimumFractionDigits = from.minimumFractionDigits
    to.maximumFractionDigits = from.maximumFractionDigits
    to.setGroupingUsed(from.isGroupingUsed)
  }

  private fun setFractionDigitsFor(
    format: DecimalFormat,
    value: BigDecimal,
    formatMode: Format
  ) {
    when (formatMode) {
      // Keeps the zeros the value already carries, up to the cap. With a cap of 2 and
      // roundingScale 5, 1.500 prints "1.50" and 3 prints "3".
      Format.SCALE -> format.minimumFractionDigits = minOf(
          value.scale(),
          maxPaddedFractionDigits
        )
      // Always pads to the cap, so 3 prints "3.00" when the cap is 2.
      Format.ROUNDING_SCALE -> format.minimumFractionDigits = maxPaddedFractionDigits
    }
    // Digits beyond roundingScale are rounded with roundingMode.
    format.maximumFractionDigits = roundingScale
  }

  enum class Format { SCALE, ROUNDING_SCALE }
}
