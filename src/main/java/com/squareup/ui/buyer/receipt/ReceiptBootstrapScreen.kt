/*
 * Defines a bootstrap tree key that sits under a given buyer scope. When its Mortar scope is
 * registered, it hands the receipt and display options to the buyer flow workflow runner. Each
 * constructor value except the parent scope is forwarded unchanged into a RunningBillReceipt
 * input.
 */
package com.squareup.ui.buyer.receipt

import com.squareup.CountryCode
import com.squareup.cardreader.CardReaderId
import com.squareup.container.BootstrapTreeKey
import com.squareup.payment.PaymentReceipt
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.buyer.BuyerScopeInput
import com.squareup.ui.buyer.PaymentExempt
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner
import com.squareup.util.Res
import shadow.mortar.MortarScope

/**
 * Starts the BuyerFlowWorkflowRunner with a RunningBillReceipt input.
 */
class ReceiptBootstrapScreen(
  private val buyerScope: BuyerScope,
  private val uniqueKey: String,
  private val receipt: PaymentReceipt,
  private val getRemainingBalanceText: (Res) -> String,
  private val countryCode: CountryCode,
  private val showLanguageSelection: Boolean,
  private val displayName: String?,
  private val mostRecentActiveCardReaderId: CardReaderId?,
  private val supportsSms: Boolean,
  private val autoReceiptCompleteTimeout: Long?,
  private val showSmsMarketing: Boolean,
  private val businessName: String
) : BootstrapTreeKey(), PaymentExempt {
  /**
   * Returning the buyer scope given at construction places this key beneath it in the container
   * tree.
   */
  public override fun getParentKey(): BuyerScope = buyerScope

  /**
   * The runner is fetched from the scope being registered, and start is called on it when
   * registration runs.
   */
  override fun doRegister(scope: MortarScope) {
    val component = BuyerFlowWorkflowRunner.get(scope)
    // All eleven fields besides buyerScope are passed by name, so renaming a constructor parameter
    // needs the matching argument changed here.
    component.start(
      BuyerScopeInput.RunningBillReceipt(
        uniqueKey = uniqueKey,
        receipt = receipt,
        getRemainingBalanceText = getRemainingBalanceText,
        countryCode = countryCode,
        showLanguageSelection = showLanguageSelection,
        displayName = displayName,
        mostRecentActiveCardReaderId = mostRecentActiveCardReaderId,
        supportsSms = supportsSms,
        autoReceiptCompleteTimeout = autoReceiptCompleteTimeout,
        showSmsMarketing = showSmsMarketing,
        businessName = businessName
      )
    )
  }
}
