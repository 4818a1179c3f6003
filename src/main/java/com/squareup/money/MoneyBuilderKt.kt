@file:JvmName("MoneyBuilderKt")

package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money

/**
 * The amount is stored as given, with no scaling or range check.
 */
fun CurrencyCode.of(amount: Long): Money = Money.Builder().amount(amount)
    .currency_code(this)
    .build()

/** The same Money as [CurrencyCode.of], with the currency given first. */
@JvmName("ofCurrency")
fun of(currencyCode: CurrencyCode, amount: Long): Money = currencyCode.of(amount)
