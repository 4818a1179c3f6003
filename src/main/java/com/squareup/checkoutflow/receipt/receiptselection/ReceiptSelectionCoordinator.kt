/*
 * Keeps the receipt selection view in step with a stream of screens. attach looks up the views,
 * then combines the buyer locale override with the screens so update re-applies the whole screen
 * whenever either emits. Each update uses that locale's resources and money formatter, so a
 * language switch relabels every view. Every click handler calls a callback carried by the latest
 * screen, and the subscription ends with the view. The tutorial is notified once per attach.
 */
package com.squareup.checkoutflow.receipt.receiptselection

import android.view.View
import android.widget.TextView
import com.squareup.address.CountryResources
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.checkoutflow.receipt.ReceiptTextHelper
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.EmailState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.FormalPaperState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.PaperState
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen.ReceiptOptionsState.SmsState
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.tutorialv2.TutorialCore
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

/** Binds the receipt selection screen: the amount, the call to action and one button per receipt option. */
class ReceiptSelectionCoordinator private constructor(
  private val screen: Observable<Screen<ReceiptSelectionScreen, Any>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val tutorialCore: TutorialCore,
  private val receiptTextHelper: ReceiptTextHelper
) : Coordinator() {
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var callToAction: TextView
  private lateinit var languageSelectionButton: TextView
  private lateinit var emailButton: NohoButton
  private lateinit var smsButton: NohoButton
  private lateinit var paperButton: NohoButton
  private lateinit var formalPaperButton: NohoButton
  private lateinit var noReceiptButton: NohoButton

  override fun attach(view: View) {
    // Views are bound before subscribing because update writes to these lateinit fields.
    bindViews(view)
    // combineLatest waits until both the locale and a screen have emitted before the first update.
    Observables.combineLatest(buyerLocaleOverride.localeOverrideFactory(), screen)
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          update(localeOverrideFactory, screen.unwrapV2Screen as ReceiptSelectionScreen, view)
        }
    // Posted after subscribing, once per attach rather than once per screen update.
    tutorialCore.post(ReceiptSelectionScreen.SHOWN)
  }

  private fun update(
    localeOverrideFactory: LocaleOverrideFactory,
    screen: ReceiptSelectionScreen,
    view: View
  ) {
    // Strings come from the override's resources, so they follow the override locale rather than
    // the device's.
    val res = localeOverrideFactory.res
    // Back is consumed: the sale ends through new sale or a receipt choice.
    view.setBackHandler { }

    // Both labels run the same callback; only the text depends on whether the payment is complete.
    buyerActionBar.setUpLeftButton(ViewString.TextString(res.getString(
        if (screen.isPaymentComplete) R.string.new_sale else R.string.continue_label))) {
      screen.onNewSaleClicked(Unit)
    }
    // Title and subtitle are worded by ReceiptTextHelper with the override's formatter, and a null
    // subtitle from it is passed on as is.
    buyerActionBar.setTitle(receiptTextHelper.resolveTitle(
        res, localeOverrideFactory.moneyFormatter, screen.headerState.titleState, screen.change,
        screen.totalMoney
    ))
    buyerActionBar.setSubtitle(receiptTextHelper.resolveSubtitle(
        res, localeOverrideFactory.moneyFormatter, screen.headerState.subtitleState,
        screen.remainingAmountDue, screen.cashTenderedAmount, screen.tenderedAmount,
        screen.getRemainingBalanceText, screen.tip
    ))
    screen.displayName?.let { buyerActionBar.setTicketName(ViewString.TextString(it)) }

    // The save-card glyph is shown only in Showing, where it calls that state's own callback.
    when (val addCardState = screen.addCardState) {
      ReceiptSelectionScreen.AddCardState.Hidden -> buyerActionBar.hideLeftGlyphButton()
      is ReceiptSelectionScreen.AddCardState.Showing ->
        buyerActionBar.setLeftGlyphButton(GlyphTypeface.Glyph.SAVE_CARD) {
          addCardState.onAddCardSelected(Unit)
        }
    }
    // The right button gets the add-customer or view-customer label by state, each with its own
    // callback; Hidden removes it.
    when (val updateCustomerState = screen.updateCustomerState) {
      is ReceiptSelectionScreen.UpdateCustomerState.AddCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_add_customer)
      ) { updateCustomerState.onAddCustomerSelected(Unit) }
      is ReceiptSelectionScreen.UpdateCustomerState.ViewCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_view_customer)
      ) { updateCustomerState.onViewCustomerSelected(Unit) }
      ReceiptSelectionScreen.UpdateCustomerState.Hidden -> buyerActionBar.hideRightButton()
    }

    // The prompt above the options is picked by state from two string resources.
    callToAction.text = res.getString(
        when (screen.callToActionState) {
          ReceiptSelectionScreen.CallToActionState.REMOVE_CARD -> R.string.please_remove_card_title
          ReceiptSelectionScreen.CallToActionState.RECEIPT_PROMPT -> R.string.buyer_send_receipt_subtitle
        }
    )

    val options = screen.receiptOptionsState
    // Email is labelled with the customer's email value when the screen has one, else with a
    // generic label.
    when (val email = options.emailState) {
      is EmailState.EmailEnabled -> bindOption(
          emailButton, email.emailForCustomer ?: res.getString(R.string.buyer_send_receipt_email)
      ) { email.onEmailSelected(Unit) }
    }
    // SMS uses the same fallback, labelling the button with the customer's value when there is
    // one.
    when (val sms = options.smsState) {
      is SmsState.SmsEnabled -> bindOption(
          smsButton, sms.smsForCustomer ?: res.getString(R.string.buyer_send_receipt_text)
      ) { sms.onSmsSelected(Unit) }
      // A disabled option hides its button, since bindOption only ever makes a button visible.
      SmsState.SmsDisabled -> smsButton.setVisibleOrGone(false)
    }
    when (val paper = options.paperState) {
      is PaperState.PaperEnabled -> bindOption(paperButton, res.getString(R.string.receipt_paper)) {
        paper.onPaperSelected(Unit)
      }
      PaperState.PaperDisabled -> paperButton.setVisibleOrGone(false)
    }
    when (val formalPaper = options.formalPaperState) {
      is FormalPaperState.FormalPaperEnabled -> bindOption(
          formalPaperButton, res.getString(R.string.issue_receipt_print_formal)
      ) { formalPaper.onFormalPaperSelected(Unit) }
      FormalPaperState.FormalPaperDisabled -> formalPaperButton.setVisibleOrGone(false)
    }
    // The no-receipt button is shown on every update; its wording depends on the country code.
    bindOption(noReceiptButton, res.getText(CountryResources.noReceiptId(screen.countryCode))) {
      screen.onDeclineReceiptClicked(Unit)
    }

    // Visibility is set before the when, so Hidden needs no work of its own.
    languageSelectionButton.setVisibleOrGone(
        screen.buyerLanguageState is ReceiptSelectionScreen.BuyerLanguageState.Showing
    )
    when (val buyerLanguageState = screen.buyerLanguageState) {
      is ReceiptSelectionScreen.BuyerLanguageState.Showing -> {
        // The language button shows the override's current display language.
        languageSelectionButton.text = localeOverrideFactory.localeFormatter.displayLanguage()
        languageSelectionButton.setOnClickListener(Debouncers.debounce(View.OnClickListener {
          buyerLanguageState.onBuyerLanguageSelected(Unit)
        }))
      }
      ReceiptSelectionScreen.BuyerLanguageState.Hidden -> {}
    }
  }

  /** Shows the option's button with its label; a click, debounced, selects it. */
  private fun bindOption(
    button: NohoButton,
    label: CharSequence,
    onSelected: () -> Unit
  ) {
    button.text = label
    // Each update installs a new listener, so a click calls the callback of the latest screen
    // rather than an earlier one.
    button.setOnClickListener(Debouncers.debounce(View.OnClickListener { onSelected() }))
    button.setVisibleOrGone(true)
  }

  /**
   * The action bar, title and buttons are found once per attach and reused by every update.
   */
  private fun bindViews(view: View) {
    buyerActionBar = view.findById(R.id.buyer_action_bar)
    callToAction = view.findById(R.id.glyph_title)
    languageSelectionButton = view.findById(R.id.switch_language_button)
    emailButton = view.findById(R.id.email_receipt_button)
    smsButton = view.findById(R.id.sms_receipt_button)
    paperButton = view.findById(R.id.print_receipt_button)
    formalPaperButton = view.findById(R.id.print_formal_receipt_button)
    noReceiptButton = view.findById(R.id.no_receipt_button)
  }

  /**
   * The constructor is private, so coordinators are made here from the injected dependencies plus
   * the screen stream given to create.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val tutorialCore: TutorialCore,
    private val receiptTextHelper: ReceiptTextHelper
  ) {
    fun create(screens: Observable<Screen<ReceiptSelectionScreen, Any>>): ReceiptSelectionCoordinator =
      ReceiptSelectionCoordinator(screens, buyerLocaleOverride, tutorialCore, receiptTextHelper)
  }
}
