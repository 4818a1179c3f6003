/*
 * Sealed set of inputs, each naming one buyer-flow step and carrying only the data that step
 * needs, so a when over it can be exhaustive.
 */
package com.squareup.ui.buyer

import com.squareup.CountryCode
import com.squareup.cardreader.CardReaderId
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.payment.BillPayment
import com.squareup.payment.PaymentReceipt
import com.squareup.protos.common.Money
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput
import com.squareup.util.Res

sealed class BuyerScopeInput {
  /**
   * Carries no data, so one shared object serves every use.
   */
  object RunningTip : BuyerScopeInput()

  data class RunningSeparatedPrintouts(val args: SeparatedPrintoutsInput) : BuyerScopeInput()

  data class RunningEmoneyPaymentProcessing(
    val billPayment: BillPayment,
    val money: Money,
    val brand: EmoneyBrand
  ) : BuyerScopeInput()

  /**
   * getRemainingBalanceText takes a Res, so the caller picks which resources build the text; the
   * nullable fields may be absent.
   */
  data class RunningBillReceipt(
    val uniqueKey: String,
    val receipt: PaymentReceipt,
    val getRemainingBalanceText: (Res) -> String,
    val countryCode: CountryCode,
    val showLanguageSelection: Boolean,
    val displayName: String?,
    val mostRecentActiveCardReaderId: CardReaderId?,
    val supportsSms: Boolean,
    val autoReceiptCompleteTimeout: Long?,
    val showSmsMarketing: Boolean,
    val businessName: String
  ) : BuyerScopeInput()

  object RunningStoreAndForwardQuickEnable : BuyerScopeInput()
}
