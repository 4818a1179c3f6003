package com.squareup.settings.server

import com.squareup.util.Percentage

object TipHelper {
  /** The percentages as a JSON array of percent numbers, as the preferences take them: [15,20,25]. */
  @JvmStatic
  fun tipsToJsonNumberArray(percentages: List<Percentage>): String =
    percentages.joinToString(",", "[", "]") {
      it.bigDecimalRate().movePointRight(2).stripTrailingZeros().toPlainString()
    }
}
