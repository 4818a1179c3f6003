@file:JvmName("MoneyLocaleHelperKt")

package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.util.removeNonDigits

/**
 * Reads the digits of this text as an amount in the smallest currency unit, e.g. cents.
 * Returns null if there are no digits.
 */
fun CharSequence.extractMoney(currencyCode: CurrencyCode): Money? {
  // Separators and any sign are dropped, so "$12.34" reads as 1234.
  val digitsOnly = this.removeNonDigits()
  if (digitsOnly.isBlank()) return null
  // Digit strings too long for a Long make toLong throw.
  return MoneyBuilder.of(digitsOnly.toLong(), currencyCode)
}
