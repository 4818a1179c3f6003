/*
 * Holds everything a receipt-step screen needs to offer the buyer a coupon: display text, coupon
 * details, language, customer and card states reused from the receipt selection screen, and
 * Unit-taking callbacks for new sale, decline and accept.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt

import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class ReceiptSmsMarketingPromptScreen(
  val businessName: String,
  val couponInfo: CouponInfo,
  val buyerLanguageState: ReceiptSelectionScreen.BuyerLanguageState,
  val updateCustomerState: ReceiptSelectionScreen.UpdateCustomerState,
  val addCardState: ReceiptSelectionScreen.AddCardState,
  val onNewSaleClicked: (Unit) -> Unit,
  val onDeclineCouponClicked: (Unit) -> Unit,
  val onAcceptCouponClicked: (Unit) -> Unit
) : V2Screen {
  companion object {
    /**
     * KEY is built once from the class, so every instance shares one legacy screen key.
     */
    @JvmStatic
    val KEY: Screen.Key<ReceiptSmsMarketingPromptScreen, Any> = ReceiptSmsMarketingPromptScreen::class.asLegacyScreenKey()
  }

  /**
   * All coupon fields are plain strings.
   */
  data class CouponInfo(
    val receiptDestination: String,
    val discount: String,
    val discountReason: String,
    val couponTerms: String
  )
}
