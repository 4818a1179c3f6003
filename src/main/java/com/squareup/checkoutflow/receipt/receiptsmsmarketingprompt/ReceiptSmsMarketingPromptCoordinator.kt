/*
 * Combines the buyer's locale override with the stream of prompt screens and rebinds every view of
 * the coupon prompt from the latest pair each time either one emits. attach looks the views up
 * once into the lateinit fields, and update overwrites their text and listeners on every call, so
 * attach must run before any update. The title, the button labels and the New Sale label come from
 * the override's resources, so they follow the buyer's chosen language. Each button hands its tap
 * to the matching callback of the screen that was bound last.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt

import android.view.View
import android.widget.TextView
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.ViewString
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.util.rx2.Observables
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/** Binds the SMS marketing prompt: the business's coupon offer, to accept or decline. */
class ReceiptSmsMarketingPromptCoordinator private constructor(
  private val screen: Observable<Screen<ReceiptSmsMarketingPromptScreen, Any>>,
  private val buyerLocaleOverride: BuyerLocaleOverride
) : Coordinator() {
  /**
   * Set once in attach and read by each update; reading one before attach throws.
   */
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var title: TextView
  private lateinit var discount: TextView
  private lateinit var discountReason: TextView
  private lateinit var terms: TextView
  private lateinit var languageSelectionButton: TextView
  private lateinit var acceptButton: NohoButton
  private lateinit var declineButton: NohoButton

  override fun attach(view: View) {
    buyerActionBar = view.findById(R.id.buyer_action_bar)
    title = view.findById(R.id.glyph_title)
    discount = view.findById(R.id.sms_marketing_discount)
    discountReason = view.findById(R.id.sms_marketing_discount_reason)
    terms = view.findById(R.id.sms_marketing_terms)
    languageSelectionButton = view.findById(R.id.switch_language_button)
    acceptButton = view.findById(R.id.sms_marketing_accept_button)
    declineButton = view.findById(R.id.sms_marketing_decline_button)

    // combineLatest emits only after both sources have emitted once, then again on any change of
    // either, so a language switch redraws the current screen. The cast throws ClassCastException
    // if the unwrapped rendering is of another type.
    Observables.combineLatest(buyerLocaleOverride.localeOverrideFactory(), screen)
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          update(localeOverrideFactory, screen.unwrapV2Screen as ReceiptSmsMarketingPromptScreen, view)
        }
  }

  private fun update(
    localeOverrideFactory: LocaleOverrideFactory,
    screen: ReceiptSmsMarketingPromptScreen,
    view: View
  ) {
    val res = localeOverrideFactory.res
    // The back handler has an empty body, so a back press here calls none of the screen's
    // callbacks.
    view.setBackHandler { }
    buyerActionBar.setUpLeftButton(ViewString.TextString(res.getString(R.string.new_sale))) {
      screen.onNewSaleClicked(Unit)
    }
    // Showing installs the save-card glyph with that state's own callback; Hidden removes the
    // glyph.
    when (val addCardState = screen.addCardState) {
      ReceiptSelectionScreen.AddCardState.Hidden -> buyerActionBar.hideLeftGlyphButton()
      is ReceiptSelectionScreen.AddCardState.Showing ->
        buyerActionBar.setLeftGlyphButton(GlyphTypeface.Glyph.SAVE_CARD) {
          addCardState.onAddCardSelected(Unit)
        }
    }
    // The right button's label and callback follow the customer state; Hidden removes the button.
    when (val updateCustomerState = screen.updateCustomerState) {
      is ReceiptSelectionScreen.UpdateCustomerState.AddCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_add_customer)
      ) { updateCustomerState.onAddCustomerSelected(Unit) }
      is ReceiptSelectionScreen.UpdateCustomerState.ViewCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_view_customer)
      ) { updateCustomerState.onViewCustomerSelected(Unit) }
      ReceiptSelectionScreen.UpdateCustomerState.Hidden -> buyerActionBar.hideRightButton()
    }

    // The offer names the business and the number its texts go to.
    title.text = res.phrase(R.string.sms_marketing_prompt_title)
        .put("business", screen.businessName)
        .put("phone", screen.couponInfo.receiptDestination)
        .format()
    discount.text = screen.couponInfo.discount
    discountReason.text = screen.couponInfo.discountReason
    terms.text = screen.couponInfo.couponTerms
    acceptButton.text = res.getString(R.string.sms_marketing_accept)
    // Each rebind sets a new debounced listener, so a tap always calls the latest screen's
    // callback, and rapid repeat taps are filtered by the debouncer.
    acceptButton.setOnClickListener(Debouncers.debounce(View.OnClickListener {
      screen.onAcceptCouponClicked(Unit)
    }))
    declineButton.text = res.getString(R.string.sms_marketing_decline)
    declineButton.setOnClickListener(Debouncers.debounce(View.OnClickListener {
      screen.onDeclineCouponClicked(Unit)
    }))

    // Visibility is set apart from content: in the Hidden state the button keeps its old text and
    // listener, but a gone view gets no clicks.
    languageSelectionButton.setVisibleOrGone(
        screen.buyerLanguageState is ReceiptSelectionScreen.BuyerLanguageState.Showing
    )
    when (val buyerLanguageState = screen.buyerLanguageState) {
      is ReceiptSelectionScreen.BuyerLanguageState.Showing -> {
        // The label comes from the override's locale formatter, so it matches the language in use.
        languageSelectionButton.text = localeOverrideFactory.localeFormatter.displayLanguage()
        languageSelectionButton.setOnClickListener(Debouncers.debounce(View.OnClickListener {
          buyerLanguageState.onBuyerLanguageSelected(Unit)
        }))
      }
      ReceiptSelectionScreen.BuyerLanguageState.Hidden -> {}
    }
  }

  /**
   * Only the screen stream is passed in at create; the private constructor leaves create as the
   * way to build the coordinator.
   */
  class Factory @Inject constructor(private val buyerLocaleOverride: BuyerLocaleOverride) {
    fun create(screens: Observable<Screen<ReceiptSmsMarketingPromptScreen, Any>>): ReceiptSmsMarketingPromptCoordinator =
      ReceiptSmsMarketingPromptCoordinator(screens, buyerLocaleOverride)
  }
}
