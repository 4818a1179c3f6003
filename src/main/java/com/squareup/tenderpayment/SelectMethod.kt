/*
 * Defines the contract for the legacy-workflow screen where a payment method is chosen. Callers
 * fill a ScreenData, which uses TenderViewData and TextData to describe each button and prompt,
 * then wrap it with createScreen and place the result in a layer map through onlyCard, sheetStack
 * or dialogStack. User actions return to the workflow through the WorkflowInput as Event subtypes.
 * TextData resolves its display string on demand through string(res).
 */
package com.squareup.tenderpayment

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.container.PosLayering
import com.squareup.fsm.SideEffect
import com.squareup.marketfont.MarketFont
import com.squareup.payment.CardOptionEnabled
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.protos.common.Money
import com.squareup.util.Res
import com.squareup.tenderpayment.SelectMethodScreenKeys.matchesSelectMethodScreenKey
import com.squareup.util.isEmpty
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

object SelectMethod {

  @JvmStatic fun createScreen(
    key: Screen.Key<ScreenData, Event>,
    screenData: ScreenData,
    workflow: WorkflowInput<in Event>
  ): Screen<ScreenData, Event> {
    // Rejects any key that is not a select-method screen key, throwing IllegalStateException with
    // the offending key in the message.
    check(matchesSelectMethodScreenKey(key)) { "Expected valid key, not $key" }
    return Screen(key, screenData, workflow)
  }

  /**
   * Puts the card screen on the CARD layer and the given screen on the SHEET layer above it;
   * PosLayering.partial decides how the other layers are filled.
   */
  @JvmStatic fun sheetStack(
    card: Screen<*, *>,
    sheet: Screen<*, *>
  ): Map<PosLayering, Screen<*, *>> {
    return PosLayering.partial(PosLayering.CARD to card, PosLayering.SHEET to sheet)
  }

  /**
   * Same as sheetStack, except the second screen goes on the DIALOG layer.
   */
  @JvmStatic fun dialogStack(
    card: Screen<*, *>,
    dialog: Screen<*, *>
  ): Map<PosLayering, Screen<*, *>> {
    return PosLayering.partial(PosLayering.CARD to card, PosLayering.DIALOG to dialog)
  }

  fun onlyCard(screen: Screen<ScreenData, Event>): Map<PosLayering, Screen<*, *>> {
    return PosLayering.partial(PosLayering.CARD to screen)
  }

  sealed class Event {
    object BackPressed : Event()
    object CashSelected : Event()
    object CardSelected : Event()
    object GiftCardSelected: Event()
    /**
     * Carries both the configured tender and the name to display for it.
     */
    class OtherTenderSelected(val tender: TenderSettings.Tender, val tenderName: String) : Event()
    object ThirdPartyCardSelected : Event()
    object InvoiceSelected : Event()
    object CardOnFileSelected : Event()
    object AddGiftCardSelected: Event()
    /**
     * Holds the amount, the instrument token that identifies the stored card, and the card's
     * display label.
     */
    class ConfirmChargeCardOnFile(
      val tenderedAmount: Money,
      val instrumentToken: String,
      val cardNameAndNumber: String
    ) : Event()
    class QuickCashTenderReceived(val tenderedAmount: Money) : Event()
    object SecondaryTendersSelected : Event()
    object SplitTender : Event()
    object ReenableContactlessClicked : Event()
    class RecordFullyCompedPayment(val amount: Money) : Event()
    object ContactlessSelected: Event()

    /**
     * Because this is a data class, two selections with equal keys compare as equal.
     */
    data class TenderOptionSelection(val tenderOption: TenderOption.TenderOptionKey) : Event()
  }

  @Suppress("unused")
  enum class SplitTenderState {
    HIDDEN, DISABLED, NORMAL
  }

  @Suppress("unused")
  enum class ToastDataType {
    NONE, CONTACTLESS_REENABLED, REMOVE_CHIP_CARD, PAYMENT_OUT_OF_RANGE, PAYMENT_OUT_OF_RANGE_GIFT_CARD, SWIPE_STRAIGHT, TRY_AGAIN
  }

  class ScreenData(
    @JvmField val amountDue: Money,
    @JvmField val totalAmountDue: Money,
    @JvmField val isSplitTenderPayment: Boolean,
    @JvmField val splitTenderButtonLabel: TextData,
    @JvmField val isPaymentInCardRange: Boolean,
    @JvmField val isPaymentInGiftCardRange: Boolean,
    @JvmField val splitTenderState: SplitTenderState,
    @JvmField val primaryTenderViewData: List<TenderViewData>,
    @JvmField val secondaryTenderViewData: List<TenderViewData>,
    @JvmField val actionablePromptText: TextData,
    @JvmField val paymentPromptText: TextData,
    quickCashOptions: List<Money>,
    creditCardOptions: List<CardOnFileSummary>,
    giftCardOptions: List<CardOnFileSummary>,
    @JvmField val isTablet: Boolean,
    @JvmField val disableQuickCashOptions: Boolean,
    @JvmField val toastData: ToastData,
    @JvmField val currentSplitNumber: Long,
    @JvmField val totalSplits: Long,
    private val cardOption: CardOptionEnabled
  ) {
    // Defensive copies of the caller's lists.
    @JvmField val quickCashOptions: List<Money> = quickCashOptions.toList()
    @JvmField val creditCardOptions: List<CardOnFileSummary> = creditCardOptions.toList()
    @JvmField val giftCardOptions: List<CardOnFileSummary> = giftCardOptions.toList()

    val primaryTutorialString: String
      get() = getTutorialString(cardOption)

    private fun getTutorialString(cardOption: CardOptionEnabled): String {
      // The value is recomputed from cardOption on every read. The when has no else branch, so
      // adding a CardOptionEnabled subtype breaks compilation until it is handled here.
      return when (cardOption) {
        is CardOptionEnabled.ShouldBeEnabled -> "Shown SelectMethodScreen"
        is CardOptionEnabled.ShouldBeDisabled.AboveMax -> "Shown SelectMethodScreen, above max card amount"
        is CardOptionEnabled.ShouldBeDisabled.BelowMin -> "Shown SelectMethodScreen, below min card amount"
      }
    }
  }

  /**
   * Names the toast to show, with NONE meaning no toast.
   */
  class ToastData(@JvmField val type: ToastDataType)

  /**
   * The three Boolean flags mark the button as card-on-file, quick-cash or gift-card-on-file.
   * action is an optional side effect attached to the button.
   */
  class TenderViewData(
    @JvmField val enabled: Boolean,
    @JvmField val title: TextData,
    @JvmField val action: SideEffect?,
    @JvmField val creditCardOnFileTender: Boolean,
    @JvmField val quickCashTender: Boolean,
    @JvmField val giftCardsOnFileTender: Boolean
  )

  class TextData(
    @JvmField @StringRes val phraseId: Int,
    @JvmField val replacementString: String?,
    @JvmField val placeHolder: String?,
    @JvmField @ColorRes val color: Int,
    @JvmField val weight: MarketFont.Weight,
    @JvmField val visibility: Int,
    @JvmField val action: SideEffect?,
    @JvmField val enabled: Boolean,
    @JvmField val serverDrivenString: String?
  ) {
    /**
     * Shorthand for text with default styling: color 0, the default weight, visibility 0
     * (View.VISIBLE) and enabled set to false.
     */
    constructor(
      @StringRes phraseId: Int,
      replacementString: String?,
      placeHolder: String?,
      action: SideEffect?,
      serverDrivenString: String?
    ) : this(
        phraseId,
        replacementString,
        placeHolder,
        0,
        MarketFont.Weight.DEFAULT,
        0,
        action,
        false,
        serverDrivenString
    )

    /**
     * Resolves the text in priority order. A server-driven string wins outright, then a phraseId
     * of 0 gives null, then a plain resource lookup is used when the replacement counts as empty.
     * Otherwise the phrase is returned with placeHolder filled by replacementString. For example,
     * a serverDrivenString of "Pay" returns "Pay" even when phraseId is set.
     */
    fun string(res: Res): String? = when {
      serverDrivenString != null -> serverDrivenString
      phraseId == 0 -> null
      replacementString.isEmpty() -> res.getString(phraseId)
      else -> res.phrase(phraseId)
          .put(placeHolder, replacementString!!)
          .format()
          .toString()
    }

    companion object {
      /**
       * Blank text: phraseId 0 and no server string make string() return null, and visibility GONE
       * hides the view.
       */
      @JvmStatic fun empty(): TextData {
        return TextData(
            0, null, null, 0, MarketFont.Weight.DEFAULT, View.GONE, null, false, null
        )
      }
    }
  }
}
