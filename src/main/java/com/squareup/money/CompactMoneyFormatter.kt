package com.squareup.money

import com.squareup.currency_db.NumberFormats
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.text.CompactFormatter
import com.squareup.text.CompactFormatter.FormatterScale
import com.squareup.util.BigDecimals
import com.squareup.util.Res
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Provider

class CompactMoneyFormatter @JvmOverloads constructor(
  res: Res,
  private val localeProvider: Provider<Locale>,
  private val mode: Mode = Mode.DEFAULT
) : CompactFormatter<Money>(res) {

  override fun format(money: Money?): CharSequence {
    if (money == null) return ""

    val currentCurrencyCode = money.currency_code

    // DecimalFormat is mutable, so each thread keeps its own instance. It is rebuilt only when the
    // currency or the locale differs from the cached one.
    var decimalFormatCache = decimalFormatCacheThreadLocal.get()
    val currentLocale = localeProvider.get()

    if (decimalFormatCache == null || (currentCurrencyCode != decimalFormatCache.currencyCode
            || currentLocale != decimalFormatCache.locale)
    ) {
      val decimalFormat = NumberFormats.getCurrencyFormat(currentLocale, currentCurrencyCode)

      decimalFormatCache =
          DecimalFormatCache(currentCurrencyCode, currentLocale, decimalFormat)
      decimalFormatCacheThreadLocal.set(decimalFormatCache)
    }

    // The cached format keeps whatever digits and rounding the previous call set, so every branch
    // below must reset all three settings.
    val decimalFormat = decimalFormatCache.decimalFormat
    // Paying careful attention to the min/max as we format
    if (needsTruncation(money)) {
      decimalFormat.minimumFractionDigits = mode.minimumFractionDigitsWhenTruncated
      decimalFormat.maximumFractionDigits =
          DEFAULT_COMPACT_FRACTIONAL_DIGITS
      decimalFormat.roundingMode = RoundingMode.DOWN
    } else {
      @Suppress(names = ["MagicNumber"])
      when {
        mode == Mode.SHORTER && BigDecimals.isIntegral(money.asBigDecimal) -> {
          // If the result is already truncated correctly, use shorter and skip any decimals
          decimalFormat.minimumFractionDigits = 0
          decimalFormat.maximumFractionDigits = 0
          // UNNECESSARY makes DecimalFormat throw ArithmeticException if any rounding would be
          // needed. This branch is taken only when the amount is integral.
          decimalFormat.roundingMode = RoundingMode.UNNECESSARY
        }
        else -> {
          // The fractionDigits vary by currency
          val fractionDigits = currentCurrencyCode.fractionDigits
          decimalFormat.minimumFractionDigits = fractionDigits
          decimalFormat.maximumFractionDigits = fractionDigits
          // The digit count comes from the currency database, so a currency with no subunits shows
          // no decimals.
          decimalFormat.roundingMode = RoundingMode.DOWN
        }
      }
    }

    // Calculate the truncated value
    val (truncatedValue, truncatedScale) = truncatedValueAndScale(
        money,
        DEFAULT_COMPACT_FRACTIONAL_DIGITS
    )
    val formattedTruncatedValue = decimalFormatCache.decimalFormat.format(truncatedValue)

    return abbreviate(formattedTruncatedValue, truncatedScale)
  }

  protected override fun getAsBigDecimal(value: Money): BigDecimal = MoneyMath.asDecimalWholeUnits(value)

  private val Money.asBigDecimal: BigDecimal
    @JvmName("moneyAsBigDecimal") get() = getAsBigDecimal(this)

  /**
   * Values of currencies without fractional digits stay unscaled below one million.
   */
  protected override fun formatterScale(value: Money): FormatterScale {
    val currencyCode = value.currency_code

    // Currencies with subunits require the default scale
    if (currencyCode.fractionDigits <= 0) {
      val bigDecimalValue = value.asBigDecimal.abs()
      if (!BigDecimals.greaterThanOrEqualTo(bigDecimalValue, 1_000_000L)) {
        return FormatterScale.ONE
      }
    }

    return super.formatterScale(value)
  }

  /**
   * Changes the minimum number of fractional digits after truncation:
   *
   * DEFAULT = Always show fractional amounts e.g. $0.00, $12.00, $123.00, $1.23, $12.34, $123.45
   * SHORTER = Don't show decimals on whole values: e.g. $123, $1.23, $12.34, $123.45
   */
  enum class Mode {
    DEFAULT,
    SHORTER;

    /**
     * Minimum number of fractional digits shown when the value is truncated.
     */
    val minimumFractionDigitsWhenTruncated: Int
      get() = when (this) {
        DEFAULT -> 2
        SHORTER -> 0
      }
  }

  private class DecimalFormatCache(
    val currencyCode: CurrencyCode,
    val locale: Locale,
    val decimalFormat: DecimalFormat
  )

  /**
   * Each formatter instance holds a separate per-thread cache.
   */
  private val decimalFormatCacheThreadLocal = ThreadLocal<DecimalFormatCache>()

  companion object {
    /**
     * Maximum number of fractional digits used by the compact format.
     */
    private const val DEFAULT_COMPACT_FRACTIONAL_DIGITS = 2
  }
}
