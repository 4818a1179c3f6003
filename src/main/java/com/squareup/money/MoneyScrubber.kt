package com.squareup.money

import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.text.SelectableTextScrubber
import com.squareup.text.SelectableTextScrubber.SelectableText

/**
 * Scrubs typed digits to an amount in the currency's smallest unit, at most [maxAmount], shown
 * through [moneyFormatter]. The cursor stays at the end of the text.
 */
class MoneyScrubber(
  private val currencyCode: CurrencyCode,
  private val moneyFormatter: Formatter<Money>,
  maxAmount: Long,
  zeroState: ZeroState
) : WholeUnitAmountScrubber(maxAmount, zeroState), SelectableTextScrubber {

  override fun formatAmount(amount: Long): String =
    moneyFormatter.format(MoneyBuilder.of(amount, currencyCode)).toString()

  override fun scrub(
    current: SelectableText,
    proposed: SelectableText
  ): SelectableText = SelectableText(scrub(proposed.text))
}
