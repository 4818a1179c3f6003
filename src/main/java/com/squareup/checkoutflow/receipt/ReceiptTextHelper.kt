/*
 * Turns the receipt header's title and subtitle states into display strings, using the Res and
 * money formatter the caller passes in, so a buyer-language override supplies both. The title is
 * never null; the subtitle is null when its state has nothing to show.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper.HeaderState.SubtitleState
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper.HeaderState.TitleState
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.ViewString
import javax.inject.Inject

/** The receipt screens' action bar title and subtitle, as the legacy receipt screen words them. */
class ReceiptTextHelper @Inject constructor() {
  fun resolveTitle(
    res: Res,
    moneyFormatter: Formatter<Money>,
    titleState: TitleState,
    change: Money?,
    totalMoney: Money?
  ): ViewString = ViewString.TextString(
      when (titleState) {
        // The change is formatted into the title's amount slot; the total is not used in this
        // case.
        TitleState.CASH_WITH_CHANGE -> res.phrase(R.string.buyer_send_receipt_title_cash_change_only)
            .put("amount", moneyFormatter.format(change))
            .format()
        TitleState.CASH_NO_CHANGE -> res.getString(R.string.buyer_send_receipt_title_no_change)
        TitleState.TITLE_DEFAULT -> moneyFormatter.format(totalMoney)
      }
  )

  fun resolveSubtitle(
    res: Res,
    moneyFormatter: Formatter<Money>,
    subtitleState: SubtitleState,
    remainingAmountDue: Money?,
    cashTenderedAmount: Money?,
    tenderedAmount: Money?,
    getRemainingBalanceText: (Res) -> String,
    tip: Money?
  ): ViewString? {
    // Each state reads only the amounts it needs, so the unused ones may be passed as null.
    val text: CharSequence? = when (subtitleState) {
      SubtitleState.CASH_PAYMENT_DUE ->
        res.phrase(R.string.buyer_send_receipt_title_no_change_sub_with_remaining_balance)
            .put("amount", moneyFormatter.format(remainingAmountDue))
            .put("total", moneyFormatter.format(cashTenderedAmount))
            .format()
      SubtitleState.CASH -> res.phrase(R.string.buyer_send_receipt_title_no_change_sub)
          .put("total", moneyFormatter.format(cashTenderedAmount))
          .format()
      SubtitleState.PAYMENT_DUE -> res.phrase(R.string.buyer_remaining_payment_due)
          .put("amount", moneyFormatter.format(remainingAmountDue))
          .format()
      // The caller's function is handed the same Res, so its text follows the same language as the
      // rest.
      SubtitleState.CARD_WITH_BALANCE -> getRemainingBalanceText(res)
      // The tender and its tip, when there is a tip.
      SubtitleState.SUBTITLE_DEFAULT -> if (tip != null && tip.amount > 0) {
        // Example: a tendered 10.00 with a 2.00 tip fills both slots of the tip note; a null, zero
        // or negative tip returns null and no subtitle.
        res.phrase(R.string.buyer_payment_note_tip)
            .put("amount", moneyFormatter.format(tenderedAmount))
            .put("tip", moneyFormatter.format(tip))
            .format()
      } else null
    }
    return text?.let { ViewString.TextString(it) }
  }
}
