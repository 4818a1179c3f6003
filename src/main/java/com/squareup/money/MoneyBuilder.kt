/*
 * Gives Java callers a static way to build a Money from an amount and a currency.
 */
package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import kotlin.jvm.JvmStatic

object MoneyBuilder {
  @JvmStatic fun of(amount: Long, currencyCode: CurrencyCode): Money = currencyCode.of(amount)
}
