package com.squareup.money

import com.squareup.currency_db.Currencies
import com.squareup.protos.common.Money
import javax.inject.Inject

/**
 * The cash amounts a buyer is likely to hand over for an amount due: the exact amount, then the
 * next whole unit and the next multiples of the usual notes (5, 10, 20, 50, 100 units) above it,
 * where the amount is not already one, smallest first and without repeats.
 */
class QuickCashCalculator @Inject constructor() {
  fun buildQuickCashOptions(amountDue: Money): List<Money> {
    val amount = amountDue.amount
    val unit = tenPow(Currencies.getFractionDigits(amountDue.currency_code))
    val options = sortedSetOf(amount)
    for (notes in NOTES) {
      val step = notes * unit
      val next = (amount / step + 1) * step
      if (amount % step != 0L) options += next
    }
    return options.map { MoneyBuilder.of(it, amountDue.currency_code) }
  }

  private fun tenPow(digits: Int): Long {
    var result = 1L
    repeat(digits) { result *= 10 }
    return result
  }

  private companion object {
    val NOTES = longArrayOf(1, 5, 10, 20, 50, 100)
  }
}
