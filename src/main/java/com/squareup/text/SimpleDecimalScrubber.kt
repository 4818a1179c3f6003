/*
 * Shows a whole-unit amount as a decimal string by shifting it left by the formatter's rounding
 * scale before formatting it.
 */
package com.squareup.text

import com.squareup.money.WholeUnitAmountScrubber
import com.squareup.quantity.BigDecimalFormatter
import java.math.BigDecimal

class SimpleDecimalScrubber(
  zeroState: ZeroState,
  private val bigDecimalFormatter: BigDecimalFormatter
) : WholeUnitAmountScrubber(maxValueFor(bigDecimalFormatter.roundingScale), zeroState) {
  override fun formatAmount(proposedAmount: Long): String {
    // With roundingScale 2, an amount of 1234 becomes 12.34.
    val bigDecimal = BigDecimal.valueOf(proposedAmount)
        .movePointLeft(bigDecimalFormatter.roundingScale)
    return bigDecimalFormatter.format(bigDecimal)
  }
}
