package com.squareup.money

import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import javax.inject.Inject

/**
 * A formatter that formats negative `Money` instances with the accounting
 * negative format, for use in accounting or reconciliation related UIs.
 */
class AccountingFormatter @Inject constructor(
    private val baseFormatter: Formatter<Money>,
    private val res: Res
) : Formatter<Money> {
  override fun format(money: Money?): CharSequence {
    if (money == null) return ""

    if (!MoneyMath.isNegative(money)) {
      return baseFormatter.format(money)
    }

    // The base formatter only ever sees the absolute amount. The negative marker comes from the
    // phrase pattern instead, so it is never applied twice.
    val absoluteFormattedAmount = baseFormatter.format(MoneyMath.negate(money))
    return res.phrase(R.string.accounting_money_format_negative)
        .put("money", absoluteFormattedAmount)
        .format()
  }
}
