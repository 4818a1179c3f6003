/*
 * Gives CurrencyCode a fractionDigits property that reads the currency's fraction digit count from
 * Currencies.
 */
@file:JvmName("CompactMoneyFormatterKt")

package com.squareup.money

import com.squareup.currency_db.Currencies
import com.squareup.protos.common.CurrencyCode

@Suppress(names = ["MagicNumber"])
internal val CurrencyCode.fractionDigits: Int
  get() = Currencies.getFractionDigits(this)
