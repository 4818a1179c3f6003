/*
 * Holds the data a receipt input screen shows: payment amounts, header state, country and image
 * details, and a ScreenState that picks SMS or email input and carries the callbacks for sending
 * or leaving that input.
 */
package com.squareup.checkoutflow.receipt.receiptinput

import com.squareup.CountryCode
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper
import com.squareup.merchantimages.CuratedImage
import com.squareup.protos.common.Money
import com.squareup.util.Res
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class ReceiptInputScreen(
  val headerState: ReceiptScreenDataHelper.HeaderState,
  val displayName: String?,
  val change: Money?,
  val totalMoney: Money,
  val remainingAmountDue: Money?,
  val cashTenderedAmount: Money?,
  val tenderedAmount: Money,
  val getRemainingBalanceText: (Res) -> String,
  val tip: Money?,
  val screenState: ScreenState,
  val countryCode: CountryCode,
  val requestCreator: RequestCreator?,
  val curatedImage: CuratedImage
) : V2Screen {
  /**
   * Both subtypes carry the same three members, so readers can use them without checking the type;
   * the subtype only tells SMS from email.
   */
  sealed class ScreenState {
    abstract val customerData: String?
    abstract val onSendClicked: (String) -> Unit
    /**
     * Takes a Unit argument rather than none, so callers pass Unit.
     */
    abstract val onExitInputClicked: (Unit) -> Unit

    data class SmsInput(
      override val customerData: String?,
      override val onSendClicked: (String) -> Unit,
      override val onExitInputClicked: (Unit) -> Unit
    ) : ScreenState()

    data class EmailInput(
      override val customerData: String?,
      override val onSendClicked: (String) -> Unit,
      override val onExitInputClicked: (Unit) -> Unit
    ) : ScreenState()
  }

  companion object {
    /**
     * Derived from the class, so every instance shares one key.
     */
    val KEY = ReceiptInputScreen::class.asLegacyScreenKey()
    const val SHOWN = "Shown ReceiptInputScreen"
  }
}
