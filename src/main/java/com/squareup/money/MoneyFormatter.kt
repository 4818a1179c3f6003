/*
 * Formats Money by reading the current locale from its provider on each call and delegating to
 * MoneyLocaleFormatter. The mode is fixed at construction and is DEFAULT unless one is given.
 */
package com.squareup.money

import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import java.util.Locale
import javax.inject.Provider

class MoneyFormatter @JvmOverloads constructor(
  private val localeProvider: Provider<Locale>,
  private val moneyLocaleFormatter: MoneyLocaleFormatter,
  private val mode: MoneyLocaleFormatter.Mode = MoneyLocaleFormatter.Mode.DEFAULT
) : Formatter<Money> {
  /**
   * Wraps the [localeProvider] function in a [Provider].
   */
  constructor(
    localeProvider: () -> Locale,
    moneyLocaleFormatter: MoneyLocaleFormatter,
    mode: MoneyLocaleFormatter.Mode = MoneyLocaleFormatter.Mode.DEFAULT
  ) :
      this(Provider { localeProvider() }, moneyLocaleFormatter, mode)

  override fun format(money: Money?): String {
    // Null money is passed on as is, and MoneyLocaleFormatter returns an empty string for it.
    return moneyLocaleFormatter.format(money, localeProvider.get(), mode)
  }
}
