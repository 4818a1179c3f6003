/*
 * Caps entered money at max. The proposed text is parsed with moneyExtractor and, when its amount
 * exceeds max's, is replaced by max formatted with moneyFormatter.
 */
package com.squareup.money

import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.text.Scrubber
import kotlin.jvm.JvmField
import kotlin.math.pow

/** Limits the entered amount to [max]. */
class MaxMoneyScrubber(
    private val moneyExtractor: MoneyExtractor,
    private val moneyFormatter: Formatter<Money>,
    var max: Money
) : Scrubber {
  override fun scrub(proposed: String?): String? {
    if (proposed == null) return proposed

    // Text that yields no Money passes through unchanged, and only the amounts are compared, not
    // the currency codes.
    moneyExtractor.extractMoney(proposed)?.also { proposedMoney ->
      if (proposedMoney.amount > max.amount) {
        return moneyFormatter.format(max).toString()
      }
    }
    return proposed
  }

  companion object {
    /** At most 8 digits, e.g. 12,345,678. */
    private const val MAX_PRICE_DIGITS = 8
    /**
     * Works out to 10^8 - 1 = 99,999,999.
     */
    @JvmField val MAX_MONEY: Long = (10.0.pow(MAX_PRICE_DIGITS) - 1).toLong()
  }
}
