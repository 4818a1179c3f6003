/*
 * Records an other-tender payment on the current transaction and turns the completer's answer into
 * a TenderPaymentResult. It first clears an in-edit smart card tender when the bill already has a
 * split payment. It then looks up the account's configured option matching the proto tender type.
 * Finally it passes note, option and amount to TenderCompleter.payOtherTender.
 */
package com.squareup.checkoutflow.payother

import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.tenderpayment.TenderCompleter
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.DO_NOTHING
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.SHOW_POS_APPLET
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.START_BUYER_FLOW
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.START_BUYER_FLOW_AND_AUTHORIZE
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult.START_SPLIT_TENDER
import com.squareup.tenderpayment.TenderPaymentResult
import javax.inject.Inject

class RealPayOtherTenderCompleter @Inject constructor(
  private val transaction: Transaction,
  private val tenderInEdit: TenderInEdit,
  private val tenderCompleter: TenderCompleter,
  private val accountStatusSettings: AccountStatusSettings
) : PayOtherTenderCompleter {

  override fun completeTender(
    amount: Money,
    type: OtherTender.OtherTenderType,
    note: String
  ): TenderPaymentResult {
    if (transaction.hasSplitTenderBillPayment()) {
      // Cleared only when both a split payment exists and the tender in edit is a smart card one;
      // otherwise it is left as is.
      if (tenderInEdit.isSmartCardTender) tenderInEdit.clearSmartCardTender()
    }

    val completerResponse = tenderCompleter.payOtherTender(
        note,
        accountStatusSettings.getOtherTenderType(type),
        amount
    )

    // Each named result maps to one outcome; any other value falls to else and counts as Paid.
    return when (completerResponse) {
      START_SPLIT_TENDER -> TenderPaymentResult.ShowSelectMethod
      START_BUYER_FLOW -> TenderPaymentResult.Paid
      START_BUYER_FLOW_AND_AUTHORIZE -> TenderPaymentResult.PaidNeedToAuthorize
      // This result throws IllegalStateException instead of returning a value.
      SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN -> error(
          "Cash/Other tenders should not be authorized."
      )
      DO_NOTHING -> TenderPaymentResult.DoNothing
      SHOW_POS_APPLET -> TenderPaymentResult.ShowPosApplet
      else -> TenderPaymentResult.Paid
    }
  }

  private fun AccountStatusSettings.getOtherTenderType(
    type: OtherTender.OtherTenderType
  ): OtherTenderType {
    val otherTenderTypes = paymentSettings.otherTenderOptions
    // Matches on the enum's numeric value. If the account lists no option for it, checkNotNull
    // throws IllegalStateException naming the type.
    return checkNotNull(otherTenderTypes.find { it.tender_type == type.value }) {
      "Cannot return OtherTenderType for $type"
    }
  }
}
