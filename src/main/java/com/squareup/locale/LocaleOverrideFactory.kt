/*
 * Builds resources and formatters bound to a given locale instead of the device locale. It copies
 * the app's configuration, sets the locale on the copy, and makes a configuration context from it.
 * Each formatter receives the locale through a Provider. Money and per-unit formatting share one
 * MoneyLocaleFormatter. Several members are lazy, so they are built only on first access.
 */
package com.squareup.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.squareup.money.MoneyFormatter
import com.squareup.money.MoneyLocaleFormatter
import com.squareup.protos.common.Money
import com.squareup.quantity.PerUnitFormatter
import com.squareup.text.Formatter
import com.squareup.text.PercentageFormatter
import com.squareup.util.Percentage
import com.squareup.util.Res
import java.util.Locale
import javax.inject.Provider

/**
 * Creates internationalization helpers for the given locale.
 */
open class LocaleOverrideFactory(
  context: Context,
  open val locale: Locale
) {
  private val moneyLocaleFormatter: MoneyLocaleFormatter = MoneyLocaleFormatter()
  /**
   * Copying the configuration first means setLocale does not change the caller's own configuration
   * object.
   */
  private val context = context.createConfigurationContext(
      Configuration(context.resources.configuration).apply {
        setLocale(this@LocaleOverrideFactory.locale)
      }
  )

  open val resources: Resources
    get() = context.resources

  open val res: Res by lazy {
    Res.RealRes(resources)
  }

  /**
   * ================
   * ==== Money ====
   * ================
   */
  open val moneyFormatter: Formatter<Money> =
    MoneyFormatter(Provider { this.locale }, moneyLocaleFormatter)

  open val shortMoneyFormatter: Formatter<Money> by lazy {
    MoneyFormatter(
        Provider { this.locale },
        moneyLocaleFormatter,
        MoneyLocaleFormatter.Mode.SHORTER
    )
  }

  /**
   * ================
   * ==== Other ====
   * ================
   */
  open val percentageFormatter: Formatter<Percentage> =
    PercentageFormatter(Provider { this.locale })

  open val localeFormatter: LocaleFormatter = LocaleFormatter(this.locale)

  /**
   * This wraps moneyFormatter above, so per-unit prices format money the same way as plain
   * amounts.
   */
  open val perUnitFormatter: PerUnitFormatter by lazy {
    PerUnitFormatter(moneyFormatter, Provider { this.locale })
  }
}
