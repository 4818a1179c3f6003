package com.squareup.invoices

import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res

/** An overdue payment request's status: the amount still owed, and what was paid if anything. */
fun getOverdueText(
  completedAmount: Money,
  overdueAmount: Money,
  moneyFormatter: Formatter<Money>,
  res: Res
): CharSequence {
  val phrase = if (MoneyMath.isZero(completedAmount)) {
    res.phrase(R.string.partial_payments_overdue)
  } else {
    res.phrase(R.string.partial_payments_partially_paid_overdue)
        .put("amount_paid", moneyFormatter.format(completedAmount))
  }
  return phrase.put("amount_overdue", moneyFormatter.format(overdueAmount)).format()
}
