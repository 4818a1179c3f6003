package com.squareup.tipping

import com.squareup.protos.common.Money
import com.squareup.settings.server.TipSettings

/** Tipping rules the tip and sign screens share. */
object TippingCalculator {
  /**
   * The buyer may type a tip of their own when the tip settings allow custom amounts and there
   * is a positive largest tip [customTipMaxMoney] to type.
   */
  @JvmStatic
  fun shouldAskForCustomAmount(tipSettings: TipSettings, customTipMaxMoney: Money?): Boolean =
    tipSettings.isUsingCustomAmounts && (customTipMaxMoney?.amount ?: 0L) > 0L
}
