/*
 * Turns Double, Long and Int dollar amounts into USD Money protos that hold whole cents.
 */
@file:JvmName("Moneys")

package com.squareup.util

import com.squareup.protos.connect.v2.common.Currency
import com.squareup.protos.connect.v2.common.Money
import kotlin.math.roundToLong

val Double.USD: Money
  get() {
    // Multiplies by 100 and rounds to the nearest cent, so 2.499 gives 250.
    return Money.Builder()
        .amount((this * 100).roundToLong())
        .currency(Currency.USD)
        .build()
  }

val Long.USD: Money
  get() {
    return Money.Builder()
        .amount((this * 100.toDouble()).roundToLong())
        .currency(Currency.USD)
        .build()
  }
val Int.USD: Money
  get() {
    return Money.Builder()
        .amount((this * 100.toDouble()).roundToLong())
        .currency(Currency.USD)
        .build()
  }
