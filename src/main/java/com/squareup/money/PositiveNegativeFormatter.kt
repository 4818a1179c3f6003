/*
 * Wraps another Money formatter, prefixing "+" to positive amounts; other amounts get the base
 * formatting alone, and null becomes empty text.
 */
package com.squareup.money

import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import javax.inject.Inject

class PositiveNegativeFormatter @Inject constructor(
  private val baseFormatter: Formatter<Money>
) : Formatter<Money> {

  override fun format(money: Money?): CharSequence {
    return if (money == null) "" else buildString {
      if (MoneyMath.isPositive(money)) append("+")
      append(baseFormatter.format(money))
    }
  }
}
