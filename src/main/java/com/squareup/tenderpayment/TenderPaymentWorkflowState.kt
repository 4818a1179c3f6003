package com.squareup.tenderpayment

import android.os.Parcelable
import com.squareup.buyercheckout.BuyerCheckoutSettings
import com.squareup.checkoutflow.payother.PayOtherInput
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionInput
import com.squareup.tenderpayment.sellercashreceived.SellerCashReceivedInput
import kotlinx.android.parcel.Parcelize

sealed class TenderPaymentWorkflowState : Parcelable {
  /** Waiting for the buyer checkout flow to complete. */
  @Parcelize data class InBuyerCheckout(val input: BuyerCheckoutSettings) :
      TenderPaymentWorkflowState()

  /** Waiting for the select method workflow to complete. */
  @Parcelize data class InSelectMethod(val input: SelectMethodScreenWorkflow.StartArgs) :
      TenderPaymentWorkflowState()

  /** Waiting for the pay other flow to complete. */
  @Parcelize data class InPayOther(
    val input: PayOtherInput,
    val restartSelectMethodWorkflowData: RestartSelectMethodWorkflowData
  ) : TenderPaymentWorkflowState()

  /** Waiting for the seller quick cash flow to complete. */
  @Parcelize data class InSellerQuickCash(val input: SellerCashReceivedInput) :
      TenderPaymentWorkflowState()

  /** Waiting for a tender flow to complete ([key]). */
  @Parcelize data class InTenderOption(
    val input: TenderOptionInput,
    val key: TenderOption.TenderOptionKey
  ) : TenderPaymentWorkflowState()

  /**
   * Holds no input, so one shared object stands for this state and parcels with no fields.
   */
  @Parcelize object InSeparateTender : TenderPaymentWorkflowState()
}
