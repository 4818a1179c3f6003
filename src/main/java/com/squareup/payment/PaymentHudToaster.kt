package com.squareup.payment

import com.squareup.glyph.GlyphTypeface
import com.squareup.hudtoaster.HudToaster
import com.squareup.money.MoneyBuilder
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import javax.inject.Inject

/** Toasts why a payment cannot be taken. */
class PaymentHudToaster @Inject constructor(
  private val hudToaster: HudToaster,
  private val res: Res,
  private val moneyFormatter: Formatter<Money>
) {
  /**
   * The sale's amount is outside the account's card limits: the toast names them (a maximum of 0
   * sets none).
   */
  fun toastPaymentOutOfRange(transaction: Transaction): Boolean {
    val currency = transaction.amountDue.currency_code
    val min = moneyFormatter.format(MoneyBuilder.of(transaction.transactionMinimum, currency))
    val max = transaction.transactionMaximum
    val message = if (max == 0L) {
      res.phrase(R.string.payment_out_of_range_minimum).put("min", min).format()
    } else {
      res.phrase(R.string.payment_out_of_range_message)
          .put("min", min)
          .put("max", moneyFormatter.format(MoneyBuilder.of(max, currency)))
          .format()
    }
    return hudToaster.toastLongHud(
      GlyphTypeface.Glyph.CIRCLE_WARNING, res.getString(R.string.smart_payment_out_of_range_title),
      message
    )
  }

  /** The amount is below the smallest payment a gift card may make: the toast names it. */
  fun toastOutOfRangeGiftCard(giftCardTransactionMinimum: Money?): Boolean {
    return hudToaster.toastLongHud(
      GlyphTypeface.Glyph.CIRCLE_WARNING, res.getString(R.string.smart_payment_out_of_range_title),
      res.phrase(R.string.gift_card_payment_out_of_range_minimum)
          .put("min", moneyFormatter.format(giftCardTransactionMinimum))
          .format()
    )
  }
}
