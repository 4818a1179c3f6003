/*
 * Formats nonzero CAD and USD amounts below one whole unit as a subunit count with the currency's
 * subunit symbol, such as a cents amount. All other amounts go to MoneyLocaleFormatter in SHORTER
 * mode with the locale the provider currently returns. shouldFormatInCents picks the branch, and
 * null money gives an empty string.
 */
package com.squareup.money

import com.squareup.currency_db.Currencies
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import java.util.Locale
import javax.inject.Provider

class CentsMoneyFormatter(
  private val localeProvider: Provider<Locale>,
  private val res: Res,
  private val moneyLocaleFormatter: MoneyLocaleFormatter
) : Formatter<Money> {

  override fun format(money: Money?): String {
    if (money == null) {
      return ""
    }

    val currencyCode = money.currency_code

    return when {
      // The raw amount becomes the subunit count, for example 45 for a USD amount of 45.
      shouldFormatInCents(money) -> {
        res
            .phrase(R.string.currency_format_cents)
            .put("amount", money.amount.toInt())
            // If providing the symbol doesn't feel right, we could consider DecimalFormat#setCurrency
            .put(
                "symbol",
                Currencies.getCurrencySubunitSymbol(currencyCode)
            )
            .format()
            .toString()
      }
      else -> moneyLocaleFormatter.format(
          money,
          localeProvider.get(),
          MoneyLocaleFormatter.Mode.SHORTER
      )
    }
  }

  private fun shouldFormatInCents(money: Money): Boolean {
    val currencyCode = money.currency_code
    val subunitSymbol = Currencies.getCurrencySubunitSymbol(currencyCode)
    // All four conditions must hold. A blank or missing subunit symbol, any other currency, zero,
    // or an amount MoneyMath judges to be one whole unit or more sends the value to the locale
    // formatter.
    return !subunitSymbol.isNullOrBlank()
        && (currencyCode == CurrencyCode.CAD || currencyCode == CurrencyCode.USD)
        && !MoneyMath.isZero(money)
        && !MoneyMath.isOneWholeUnitOrMore(money)
  }
}
