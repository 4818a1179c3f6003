/*
 * Assembles the manual card entry screen data from the card-not-present fee message and a title
 * phrase that carries the formatted amount to charge.
 */
package com.squareup.tenderpayment

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData
import com.squareup.cnp.CnpFeesMessageHelper
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import javax.inject.Inject

class RealManualCardEntryScreenDataHelper @Inject constructor(
  private val cnpFeesMessageHelper: CnpFeesMessageHelper,
  private val res: Res,
  private val formatter: Formatter<Money>,
  private val transaction: Transaction
) : ManualCardEntryScreenDataHelper {

  /**
   * A computed getter, so the message and the title are rebuilt from the current transaction on
   * every read.
   */
  override val screenData: ManualCardEntryScreenData get() {
    val messageData = cnpFeesMessageHelper.manuallyEnteredCreditCardMessageData()

    val title = res.phrase(R.string.pay_card_title)
        .put("amount", getFormattedTotal())
        .format()
        .toString()

    return ManualCardEntryScreenData(title, messageData, false)
  }

  /**
   * A split-tender bill that already has at least one tender shows the remaining tender amount
   * due; any other bill shows the grand total.
   */
  private fun getFormattedTotal(): CharSequence = when {
    transaction.hasSplitTenderBillPaymentWithAtLeastOneTender() ->
      formatter.format(transaction.getTenderAmountDue())
    else ->
      formatter.format(transaction.getGrandTotal())
  }
}
