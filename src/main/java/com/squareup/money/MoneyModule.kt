package com.squareup.money

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.Percentage
import dagger.Module
import dagger.Provides
import java.util.Locale
import javax.inject.Provider

/**
 * The app's money and tax-rate formatters. Each reads the locale at every call, so a change of
 * locale shows at once.
 */
@Module
object MoneyModule {
  @Provides
  @SingleIn(AppScope::class)
  @JvmStatic
  fun provideMoneyLocaleFormatter(): MoneyLocaleFormatter = MoneyLocaleFormatter()

  @Provides
  @JvmStatic
  fun provideMoneyFormatter(
    localeProvider: Provider<Locale>,
    moneyLocaleFormatter: MoneyLocaleFormatter
  ): Formatter<Money> = MoneyFormatter(localeProvider, moneyLocaleFormatter)

  /** Whole amounts without their fractional digits. */
  @Provides
  @Shorter
  @JvmStatic
  fun provideShorterMoneyFormatter(
    localeProvider: Provider<Locale>,
    moneyLocaleFormatter: MoneyLocaleFormatter
  ): Formatter<Money> =
    MoneyFormatter(localeProvider, moneyLocaleFormatter, MoneyLocaleFormatter.Mode.SHORTER)

  @Provides
  @ForTaxPercentage
  @JvmStatic
  fun provideTaxPercentageFormatter(
    localeProvider: Provider<Locale>,
    res: Res
  ): Formatter<Percentage> = TaxPercentageFormatter(localeProvider, res)
}
