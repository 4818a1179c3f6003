/*
 * Scrubs entered amounts into a price per unit: each proposed amount becomes Money in the given
 * currency and goes through PerUnitFormatter with the unit abbreviation, while MAX_MONEY is passed
 * to WholeUnitAmountScrubber.
 */
package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.quantity.PerUnitFormatter

/**
 * A [WholeUnitAmountScrubber] that formats amounts as a price per [unitAbbreviation].
 */
class PerUnitScrubber(
  private val currencyCode: CurrencyCode,
  private val formatter: PerUnitFormatter,
  zeroState: WholeUnitAmountScrubber.ZeroState,
  private val unitAbbreviation: String
) : WholeUnitAmountScrubber(MaxMoneyScrubber.MAX_MONEY, zeroState) {
  override fun formatAmount(proposedAmount: Long): String {
    val money: Money = MoneyBuilder.of(proposedAmount, currencyCode)
    return formatter.format(money, unitAbbreviation).toString()
  }

  /**
   * A blank abbreviation gives no suffix.
   */
  override fun nonSelectableSuffix(): String = when {
    unitAbbreviation.isNotBlank() -> formatter.unitSuffix(unitAbbreviation)
    else -> ""
  }
}
