/*
 * Turns Money into a locale-specific currency string using a DecimalFormat that NumberFormats
 * builds for the money's currency and the given locale. Each thread keeps its own DecimalFormat
 * and reuses it until a call arrives with a different currency or locale, which rebuilds it. Its
 * minimumFractionDigits is set again on every call before formatting.
 */
package com.squareup.money

import com.squareup.currency_db.Currencies
import com.squareup.currency_db.NumberFormats
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import java.text.DecimalFormat
import java.util.Locale

/**
 * Formats the amount with the fractional digits needed for the currency, with
 * locale specific radix/thousands separators.
 */
class MoneyLocaleFormatter {
  enum class Mode {
    /** All currencies use minimum fractional digits. */
    DEFAULT,

    /** Skip fractional digits on whole amounts. */
    SHORTER
  }

  private class DecimalFormatCache(
      val currencyCode: CurrencyCode,
      val locale: Locale,
      val decimalFormat: DecimalFormat
  )

  /**
   * Holds one cache entry per thread, and that thread's entry is replaced whenever the currency or
   * locale changes.
   */
  private val decimalFormatCacheThreadLocal = ThreadLocal<DecimalFormatCache>()

  fun format(money: Money?, locale: Locale, mode: Mode): String {
    if (money == null) return ""

    val currentCurrencyCode = money.currency_code
    var decimalFormatCache = decimalFormatCacheThreadLocal.get()

    if (decimalFormatCache == null ||
        (currentCurrencyCode != decimalFormatCache.currencyCode ||
            locale != decimalFormatCache.locale)) {

      val decimalFormat =
          NumberFormats.getCurrencyFormat(
              locale,
              currentCurrencyCode
          )

      decimalFormatCache =
          DecimalFormatCache(
              currentCurrencyCode,
              locale,
              decimalFormat
          )
      decimalFormatCacheThreadLocal.set(decimalFormatCache)
    }

    /**
     * SHORTER drops decimals only when MoneyMath.isWholeUnits holds. Otherwise the currency's
     * fraction digit count applies in either mode.
     */
    val fractionDigits = if (mode == Mode.SHORTER && MoneyMath.isWholeUnits(money)) {
      0
    } else {
      Currencies.getFractionDigits(currentCurrencyCode)
    }

    /**
     * Only the minimum is set here, so the maximum stays as NumberFormats configured it.
     */
    decimalFormatCache.decimalFormat.minimumFractionDigits = fractionDigits

    return decimalFormatCache.decimalFormat.format(MoneyMath.asDecimalWholeUnits(money))
  }
}
