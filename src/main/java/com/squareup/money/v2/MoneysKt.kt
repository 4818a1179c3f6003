/*
 * Converts Money between the common and connect v2 protos, keeping the amount and mapping currency
 * enums by numeric value, then by constant name.
 */
@file:JvmName("MoneysKt")

package com.squareup.money.v2

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.protos.connect.v2.common.Currency
import com.squareup.protos.connect.v2.common.Money as V2Money

/**
 * Converts [V2Money] from squareup.protos.connect.v2.common to [Money] from squareup.protos.common.
 */
fun V2Money.toMoneyV1(): Money =
  Money.Builder()
    .amount(amount)
    .currency_code(currency.toCurrencyCode())
    .build()

/**
 * A null amount counts as not zero.
 */
val V2Money.isZero
  get() = amount != null && amount == 0L

/**
 * With no CurrencyCode of this value, the same-named constant is used; valueOf throws when none
 * exists.
 */
fun Currency.toCurrencyCode(): CurrencyCode =
  CurrencyCode.fromValue(this.value) ?: CurrencyCode.valueOf(name)

/**
 * Converts [Money] from squareup.protos.common to [V2Money] from squareup.protos.connect.v2.common.
 */
fun Money.toMoneyV2(): V2Money =
  V2Money.Builder()
    .amount(amount)
    .currency(currency_code.toCurrency())
    .build()

fun CurrencyCode.toCurrency(): Currency =
  Currency.fromValue(this.value) ?: Currency.valueOf(name)
