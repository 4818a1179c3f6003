/*
 * Marks a currency code as using Swedish rounding when its rounding interval in the currency
 * database is above one.
 */
package com.squareup.currency

import com.squareup.currency_db.Currencies
import com.squareup.protos.common.CurrencyCode

val CurrencyCode.doesSwedishRounding: Boolean
  get() = Currencies.getSwedishRoundingInterval(this) > 1
