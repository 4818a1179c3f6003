package com.squareup.ui.buyer

import com.squareup.CountryCode
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.money.MoneyMath
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import javax.inject.Inject

/**
 * Builds the buyer-facing total and tip strings, using either the merchant's resources and
 * formatter or the buyer's language override.
 */
class BuyerAmountTextProvider @Inject constructor(
    private val transaction: Transaction,
    private val res: Res,
    private val moneyFormatter: Formatter<Money>,
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val countryCode: CountryCode
) : FormattedTotalProvider {

  override val formattedTotalAmount: String
    get() = getFormattedTotalAmount(moneyFormatter)

  override val buyerFormattedTotalAmount: String
    get() = getFormattedTotalAmount(buyerLocaleOverride.buyerMoneyFormatter)

  override fun getFormattedTotalAmount(buyerMoneyFormatter: Formatter<Money>): String {
    // The tip is added to the tender amount, so a 10.00 tender with a 2.00 tip formats as 12.00.
    return buyerMoneyFormatter.format(MoneyMath.sumNullSafe(tenderAmount, transaction.tip))
        .toString()
  }

  /**
   * Like [formattedAmountDueAutoGratuityAndTip], but respects the
   * customer language override.
   */
  val buyerFormattedAmountDueAutoGratuityAndTip: CharSequence?
    get() = getFormattedAmountDueAutoGratuityAndTip(
        buyerLocaleOverride.buyerRes,
        buyerLocaleOverride.buyerMoneyFormatter
    )

  /**
   * Uses the merchant's resources and money formatter.
   */
  val formattedAmountDueAutoGratuityAndTip: CharSequence?
    get() = getFormattedAmountDueAutoGratuityAndTip(
        res, moneyFormatter
    )

  /**
   * Constructs a buyer-facing string for a bill. With auto gratuity, the amount shown is the
   * tender amount minus the auto gratuity, followed by the auto gratuity and, if present, the tip.
   * GB and AU use service charge wording for the auto gratuity. Without auto gratuity, the tender
   * amount is shown with the tip.
   *
   * Returns null if there is neither a tip nor an auto gratuity.
   *
   * @see tenderAmount
   */
  fun getFormattedAmountDueAutoGratuityAndTip(
    buyerRes: Res,
    buyerMoneyFormatter: Formatter<Money>
  ): CharSequence? {
    val hasTip = transaction.hasNonZeroTip()
    val hasAutoGratuity = transaction.hasAutoGratuity()

    // Callers get null when there is nothing to break down and must handle it.
    if (!hasTip && !hasAutoGratuity) {
      return null
    }

    // Both branches return here, so the plain tip phrase below is reached only without auto
    // gratuity.
    if (hasAutoGratuity) {
      val autoGratuityAmountDue = transaction.autoGratuityAmountDue
      // Auto gratuity is taken out of the shown amount so the listed parts add back to the tender
      // amount: a 50.00 tender with 9.00 auto gratuity shows 41.00 plus 9.00.
      val amountDue = MoneyMath.subtract(tenderAmount, autoGratuityAmountDue)
      val tip = transaction.tip

      return if (hasTip) {
        // GB and AU get service charge wording; every other country gets auto gratuity wording.
        val tipPlusAmountPhraseId = when (countryCode) {
          CountryCode.GB, CountryCode.AU -> R.string.buyer_tip_plus_service_charge_plus_amount
          else -> R.string.buyer_tip_plus_auto_grat_plus_amount
        }
        buyerRes.phrase(tipPlusAmountPhraseId)
            .put("amount", buyerMoneyFormatter.format(amountDue))
            .put("auto_grat", buyerMoneyFormatter.format(autoGratuityAmountDue))
            .put("tip", buyerMoneyFormatter.format(tip))
            .format()
      } else {
        val noTipPhraseId = when (countryCode) {
          CountryCode.GB, CountryCode.AU -> R.string.buyer_tip_no_tip_amount_plus_service_charge
          else -> R.string.buyer_tip_no_tip_amount_plus_auto_grat
        }
        buyerRes.phrase(noTipPhraseId)
            .put("amount", buyerMoneyFormatter.format(amountDue))
            .put("auto_grat", buyerMoneyFormatter.format(autoGratuityAmountDue))
            .format()
      }
    }

    // Reached only with a non-zero tip and no auto gratuity.
    return buyerRes.phrase(R.string.buyer_tip_plus_amount)
        .put("amount", buyerMoneyFormatter.format(tenderAmount).toString())
        .put("tip", buyerMoneyFormatter.format(transaction.tip))
        .format()
  }

  /**
   * Returns the payment's tender amount if there is a payment, otherwise the transaction's
   * amount due.
   */
  private val tenderAmount: Money
    get() {
      // An existing payment's tender amount takes precedence over the transaction's amount due.
      return when {
        transaction.hasPayment() -> transaction.requirePayment()
            .tenderAmount
        else -> transaction.amountDue
      }
    }

  /**
   * The total, amount and tip all use the formatter passed in.
   */
  fun getFormattedTotalTenderAndTipBreakdown(res: Res, moneyFormatter: Formatter<Money>): String {
    return res.phrase(R.string.buyer_tip_action_bar)
        .put("total", getFormattedTotalAmount(moneyFormatter))
        .put("amount", moneyFormatter.format(tenderAmount).toString())
        .put("tip", moneyFormatter.format(transaction.tip))
        .format()
        .toString()
  }
}
