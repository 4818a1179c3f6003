package com.squareup.tipping

import com.squareup.money.MoneyBuilder
import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import com.squareup.settings.server.TipSettings
import com.squareup.util.Percentage

/**
 * Tipping rules the tip and sign screens share, and the tip options of an amount under the
 * account's [tipSettings], capped by the [remainingBalance] the tender may still take (if known).
 */
class TippingCalculator @JvmOverloads constructor(
  private val tipSettings: TipSettings,
  private val remainingBalance: Money? = null
) {
  fun withRemainingBalance(remainingBalance: Money?): TippingCalculator =
    TippingCalculator(tipSettings, remainingBalance)

  /**
   * The account's custom percentages when it uses them, else its smart tipping options (amounts
   * under the threshold, percentages over it); none with an auto gratuity. Each option carries its
   * tip money; options over the remaining balance are dropped.
   */
  fun tipOptions(amount: Money, hasAutoGratuity: Boolean): List<TipOption> {
    if (hasAutoGratuity) return emptyList()
    val options = when {
      tipSettings.isUsingCustomPercentages -> tipSettings.customPercentageOptions
      amount.amount < tipSettings.smartTippingThresholdMoney.amount ->
        tipSettings.smartTippingUnderThresholdOptions
      else -> tipSettings.smartTippingOverThresholdOptions
    }
    return options.map { option ->
      if (option.tip_money != null || option.percentage == null) option
      else option.newBuilder().tip_money(percentOf(amount, Percentage.fromDouble(option.percentage)))
          .build()
    }.filter { option ->
      remainingBalance == null || (option.tip_money?.amount ?: 0L) <= remainingBalance.amount
    }
  }

  /**
   * The largest tip that may be typed: the account's maximum percentage of [amount], kept between
   * its smallest and largest maximum, and no more than the remaining balance.
   */
  fun customTipMaxMoney(amount: Money): Money {
    var max = percentOf(amount, tipSettings.manualTipEntryMaxPercentage).amount
    max = max.coerceAtLeast(tipSettings.manualTipEntrySmallestMaxMoney.amount)
    max = max.coerceAtMost(tipSettings.manualTipEntryLargestMaxMoney.amount)
    if (remainingBalance != null) max = max.coerceAtMost(remainingBalance.amount)
    return MoneyBuilder.of(max, amount.currency_code)
  }

  private fun percentOf(amount: Money, percentage: Percentage): Money =
    MoneyBuilder.of(
        percentage.bigDecimalRate().multiply(amount.amount.toBigDecimal())
            .setScale(0, java.math.RoundingMode.HALF_UP).toLong(),
        amount.currency_code
    )

  companion object {
    /**
     * The buyer may type a tip of their own when the tip settings allow custom amounts and there
     * is a positive largest tip [customTipMaxMoney] to type.
     */
    @JvmStatic
    fun shouldAskForCustomAmount(tipSettings: TipSettings, customTipMaxMoney: Money?): Boolean =
      tipSettings.isUsingCustomAmounts && (customTipMaxMoney?.amount ?: 0L) > 0L
  }
}
