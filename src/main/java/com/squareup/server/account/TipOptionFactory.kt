package com.squareup.server.account

import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import com.squareup.util.Percentage

/** Tip options as the tipping proto carries them: a fixed amount, or a percentage in percent. */
object TipOptionFactory {
  @JvmStatic
  fun forMoney(money: Money): TipOption = TipOption.Builder().tip_money(money).build()

  @JvmStatic
  fun forPercentage(percentage: Percentage): TipOption =
    TipOption.Builder().percentage(percentage.bigDecimalRate().movePointRight(2).toDouble()).build()
}
