package com.squareup.ui.buyer

import com.squareup.protos.common.Money
import com.squareup.text.Formatter

/**
 * Provides text labels for the total amount due.
 */
interface FormattedTotalProvider {

  val formattedTotalAmount: String

  val buyerFormattedTotalAmount: String

  /**
   * Formats with the caller's formatter rather than a fixed one.
   */
  fun getFormattedTotalAmount(moneyFormatter: Formatter<Money>): String
}
