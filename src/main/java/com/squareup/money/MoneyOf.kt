package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money

/** [amount] minor units of [currencyCode], as [CurrencyCode.of]. */
fun of(currencyCode: CurrencyCode, amount: Long): Money = currencyCode.of(amount)
