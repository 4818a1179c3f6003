/*
 * Holds the payment summary values and callbacks for the receipt-complete screen as one immutable
 * data class, which serves as a legacy workflow screen through its companion key. Because several
 * fields are lambdas, the generated equality compares them by reference, so two otherwise
 * identical screens with fresh callbacks are unequal.
 */
package com.squareup.checkoutflow.receipt.receiptcomplete

import com.squareup.checkoutflow.receipt.ReceiptResult
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.container.ContainerTreeKey
import com.squareup.container.WorkflowTreeKey
import com.squareup.merchantimages.CuratedImage
import com.squareup.protos.common.Money
import com.squareup.util.Res
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Screen shown once a receipt has been handled, summarizing the payment.
 */
data class ReceiptCompleteScreen(
  val headerState: ReceiptScreenDataHelper.HeaderState,
  val displayName: String?,
  val change: Money?,
  val totalMoney: Money,
  val remainingAmountDue: Money?,
  val cashTenderedAmount: Money?,
  val tenderedAmount: Money,
  val getRemainingBalanceText: (Res) -> String,
  val tip: Money?,
  val receiptSelection: ReceiptResult.ReceiptSelection,
  val isPaymentComplete: Boolean,
  val requestCreator: RequestCreator?,
  val curatedImage: CuratedImage,
  val buyerLanguageState: ReceiptSelectionScreen.BuyerLanguageState,
  val updateCustomerState: ReceiptSelectionScreen.UpdateCustomerState,
  val addCardState: ReceiptSelectionScreen.AddCardState,
  val clickAnywhereState: ClickAnywhereState,

  val onNewSaleClicked: (Unit) -> Unit
) : V2Screen {
  /**
   * Chooses whether a tap anywhere on the screen finishes it; only Enabled carries a handler,
   * called with Unit.
   */
  sealed class ClickAnywhereState {
    object Disabled : ClickAnywhereState()

    data class Enabled(
      val onScreenClickedToFinish: (Unit) -> Unit
    ) : ClickAnywhereState()
  }

  companion object {
    /**
     * Built once from the class itself, so every instance shares this key.
     */
    @JvmStatic val KEY: Screen.Key<ReceiptCompleteScreen, Any> = ReceiptCompleteScreen::class.asLegacyScreenKey()

    const val SHOWN = "Shown ReceiptCompleteScreen"

    /**
     * Any key that is not a WorkflowTreeKey casts to null, and null never equals KEY, so the
     * result is false.
     */
    @JvmStatic fun isReceiptCompleteScreen(key: ContainerTreeKey): Boolean {
      return (key as? WorkflowTreeKey)?.screenKey == KEY
    }
  }
}
