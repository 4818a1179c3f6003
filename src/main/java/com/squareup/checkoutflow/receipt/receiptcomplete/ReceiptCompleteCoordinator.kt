/*
 * Renders the buyer-facing screen shown once a receipt choice is finished: action bar buttons,
 * header title and subtitle, a result message, a language switch and an optional merchant
 * background image. On attach it binds the views, then starts two subscriptions through
 * subscribeWith with the view. One reloads the background only when the image request changes. The
 * other re-renders everything whenever the locale override or the screen emits. Buyer actions go
 * back as Unit events to callbacks carried on the screen and its state objects. The Factory holds
 * the injected helpers, so callers pass only the screen stream.
 */
package com.squareup.checkoutflow.receipt.receiptcomplete

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.checkoutflow.receipt.ReceiptResult
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper
import com.squareup.checkoutflow.receipt.ReceiptTextHelper
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.checkoutflow.receipttutorial.ReceiptTutorial
import com.squareup.debounce.Debouncers
import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.SquareGlyphView
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.marketfont.MarketTextView
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.OnMeasuredCallback
import com.squareup.util.Res
import com.squareup.util.ViewString
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.util.waitForMeasure
import com.squareup.util.rx2.Observables
import com.squareup.util.subscribeWith
import com.squareup.widgets.MessageView
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.picasso.Callback
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen
import shadow.com.squareup.workflow.ui.setBackHandler
import shadow.timber.log.Timber

/**
 * The constructor is private, so instances come only from Factory.create.
 */
class ReceiptCompleteCoordinator private constructor(
  private val screen: Observable<Screen<ReceiptCompleteScreen, Any>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val tutorialPresenter: ReceiptTutorial,
  private val tutorialCore: TutorialCore,
  private val receiptTextHelper: ReceiptTextHelper
) : Coordinator() {
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var glyphTitle: TextView
  private lateinit var glyphMessage: MessageView
  private lateinit var languageSelectionButton: MarketTextView
  private lateinit var merchantImage: ImageView
  private lateinit var receiptContent: View
  /**
   * Set only by the background subscription, so it holds the screen whose image request was last
   * loaded, which can be older than the latest screen. detach reads it to cancel that request.
   */
  private var currentScreen: ReceiptCompleteScreen? = null

  override fun attach(view: View) {
    // Must run before the subscriptions, because their callbacks read the lateinit view fields,
    // and reading one unset throws UninitializedPropertyAccessException.
    bindViews(view)

    // Only reload the background when the image request changes.
    screen
        .distinctUntilChanged { oldScreen, newScreen ->
          (oldScreen.unwrapV2Screen as ReceiptCompleteScreen).requestCreator ==
              (newScreen.unwrapV2Screen as ReceiptCompleteScreen).requestCreator
        }
        .subscribeWith(view) {
          currentScreen = it.unwrapV2Screen as ReceiptCompleteScreen
          updateBackground((it.unwrapV2Screen as ReceiptCompleteScreen).requestCreator)
        }

    // combineLatest waits until both sources have emitted once, then fires on every emission of
    // either. A locale change therefore re-renders with the last screen, and it also posts the
    // tutorial event and calls onShowingThanks again.
    Observables.combineLatest(buyerLocaleOverride.localeOverrideFactory(), screen)
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          tutorialCore.post("Shown ReceiptCompleteScreen", (screen.unwrapV2Screen as ReceiptCompleteScreen).isPaymentComplete)
          tutorialPresenter.onShowingThanks()
          update(localeOverrideFactory, screen.unwrapV2Screen as ReceiptCompleteScreen, view)
        }
  }

  override fun detach(view: View) {
    // If no screen has reached the background subscription yet, currentScreen is null and nothing
    // is cancelled.
    currentScreen?.curatedImage?.cancelRequest(merchantImage)
  }

  private fun updateBackground(requestCreator: RequestCreator?) {
    // A null request leaves merchantImage's visibility and the existing backgrounds untouched.
    if (requestCreator == null) return
    merchantImage.visibility = View.VISIBLE

    // Loading is deferred until merchantImage has been measured, so the request runs only once the
    // view has a size.
    merchantImage.waitForMeasure(object : OnMeasuredCallback {
      override fun onMeasured(
        view: View,
        width: Int,
        height: Int
      ) {
        requestCreator.into(merchantImage, object : Callback {
          override fun onSuccess() {
            // Only after a successful load do the content and buttons switch to translucent or
            // transparent backgrounds, letting the image show through.
            receiptContent.setBackgroundResource(R.color.buyer_flow_merchant_background_translucent)
            buyerActionBar.setButtonBackground(R.color.marin_transparent)
            languageSelectionButton.setBackgroundResource(R.color.marin_transparent)
          }

          override fun onError() {
            // On failure the error is only logged and the opaque backgrounds stay as they were.
            Timber.d("Failed to load curated image")
          }
        })
      }
    })
  }

  private fun update(
    localeOverrideFactory: LocaleOverrideFactory,
    screen: ReceiptCompleteScreen,
    view: View
  ) {
    val res = localeOverrideFactory.res

    // Back is consumed without any action on this screen.
    view.setBackHandler { }

    // The label is "new sale" when the payment is complete and "continue" otherwise. Both labels
    // send onNewSaleClicked.
    buyerActionBar.setUpLeftButton(ViewString.TextString(
        res.getString(if (screen.isPaymentComplete) R.string.new_sale else R.string.continue_label))) {
      screen.onNewSaleClicked(Unit)
    }

    updateTitleAndSubtitle(
        localeOverrideFactory,
        screen.headerState,
        screen.change,
        screen.totalMoney,
        screen.remainingAmountDue,
        screen.cashTenderedAmount,
        screen.tenderedAmount,
        screen.getRemainingBalanceText,
        screen.tip
    )

    // The when is exhaustive over the add-card states, so the left glyph button is either hidden
    // or rebound on every render.
    when (val addCardState = screen.addCardState) {
      ReceiptSelectionScreen.AddCardState.Hidden -> buyerActionBar.hideLeftGlyphButton()
      is ReceiptSelectionScreen.AddCardState.Showing -> {
        buyerActionBar.setLeftGlyphButton(GlyphTypeface.Glyph.SAVE_CARD) {
          addCardState.onAddCardSelected(Unit)
        }
      }
    }

    // When displayName is null the ticket name is not touched, so any earlier value stays.
    screen.displayName?.let {
      buyerActionBar.setTicketName(ViewString.TextString(it))
    }

    when (val updateCustomerState = screen.updateCustomerState) {
      is ReceiptSelectionScreen.UpdateCustomerState.AddCustomer -> {
        buyerActionBar.setUpRightButton(ViewString.ResourceString(R.string.buyer_receipt_add_customer)) {
          updateCustomerState.onAddCustomerSelected(Unit)
        }
      }
      is ReceiptSelectionScreen.UpdateCustomerState.ViewCustomer -> {
        buyerActionBar.setUpRightButton(ViewString.ResourceString(R.string.buyer_receipt_view_customer)) {
          updateCustomerState.onViewCustomerSelected(Unit)
        }
      }
      is ReceiptSelectionScreen.UpdateCustomerState.Hidden -> {
        buyerActionBar.hideRightButton()
      }
    }

    // glyphMessage is only ever made visible here, never hidden. If a render shows it and a later
    // render picks a branch that does not set it, the old text stays visible.
    when (val receiptSelection = screen.receiptSelection) {
      ReceiptResult.ReceiptSelection.DeclineReceipt -> glyphTitle.text = res.getString(R.string.buyer_send_receipt_title)
      ReceiptResult.ReceiptSelection.PaperReceipt, ReceiptResult.ReceiptSelection.FormalPaperReceipt -> glyphTitle.text =
          res.getString(R.string.buyer_receipt_printed)
      is ReceiptResult.ReceiptSelection.DigitalReceipt -> {
        when (receiptSelection.smsMarketingResult) {
          // Example: a digital receipt with NoSmsMarketing shows "receipt sent" as the title and
          // the destination value, such as the phone number or email it went to, as the message.
          ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult.NoSmsMarketing -> {
            glyphTitle.text = res.getString(R.string.buyer_receipt_sent)
            glyphMessage.text = receiptSelection.digitalDestination.destinationValue
            glyphMessage.visibility = View.VISIBLE
          }
          ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult.SmsMarketingDeclined -> {
            glyphTitle.text = res.getString(R.string.sms_marketing_transaction_complete)
          }
          ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult.SmsMarketingAccepted -> {
            glyphTitle.text = res.getString(R.string.sms_marketing_youre_all_set)
            glyphMessage.text = res.getString(R.string.sms_marketing_check_your_texts)
            glyphMessage.visibility = View.VISIBLE
          }
        }
      }
    }

    // Visibility is set before the when, which is why the Hidden branch has nothing left to do.
    languageSelectionButton.setVisibleOrGone(
        screen.buyerLanguageState is ReceiptSelectionScreen.BuyerLanguageState.Showing
    )
    when (val buyerLanguageState = screen.buyerLanguageState) {
      is ReceiptSelectionScreen.BuyerLanguageState.Showing -> {
        languageSelectionButton.text = localeOverrideFactory.localeFormatter.displayLanguage()
        languageSelectionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            res.getDrawable(R.drawable.buyer_language_icon), null, null, null
        )
        // The listener is replaced on each render, so it always calls the callback of the newest
        // screen. Debouncing stops rapid taps from firing it repeatedly.
        languageSelectionButton.setOnClickListener(Debouncers.debounce(View.OnClickListener {
          buyerLanguageState.onBuyerLanguageSelected(Unit)
        }))
      }
      ReceiptSelectionScreen.BuyerLanguageState.Hidden -> {}
    }

    // Disabled does not clear clickability or the listener, so an earlier Enabled render keeps
    // working after a later Disabled one.
    when (val clickAnywhereState = screen.clickAnywhereState) {
      is ReceiptCompleteScreen.ClickAnywhereState.Enabled -> {
        receiptContent.isClickable = true
        receiptContent.setOnClickListener(Debouncers.debounce(View.OnClickListener {
          clickAnywhereState.onScreenClickedToFinish(Unit)
        }))
      }
      ReceiptCompleteScreen.ClickAnywhereState.Disabled -> {}
    }
  }


  /**
   * The header text comes entirely from receiptTextHelper. It passes the locale-specific resources
   * and money formatter, so amounts and strings follow the buyer's chosen language.
   */
  private fun updateTitleAndSubtitle(
    localeOverrideFactory: LocaleOverrideFactory,
    headerState: ReceiptScreenDataHelper.HeaderState,
    changeAmount: Money?,
    totalAmount: Money,
    remainingAmount: Money?,
    cashTenderedAmount: Money?,
    tenderedAmount: Money,
    remainingBalanceText: (Res) -> String,
    tipAmount: Money?
  ) {
    buyerActionBar.setTitle(receiptTextHelper.resolveTitle(
        localeOverrideFactory.res,
        localeOverrideFactory.moneyFormatter,
        headerState.titleState,
        changeAmount,
        totalAmount
    ))
    buyerActionBar.setSubtitle(receiptTextHelper.resolveSubtitle(
        localeOverrideFactory.res,
        localeOverrideFactory.moneyFormatter,
        headerState.subtitleState,
        remainingAmount,
        cashTenderedAmount,
        tenderedAmount,
        remainingBalanceText,
        tipAmount
    ))
  }

  /**
   * The check glyph is inflated with no parent and then added to glyph_container. Each call adds
   * one more glyph view to that container.
   */
  private fun bindViews(view: View) {
    buyerActionBar = view.findById(R.id.buyer_action_bar)
    glyphTitle = view.findById(R.id.glyph_title)
    glyphMessage = view.findById(R.id.glyph_message)
    merchantImage = view.findById(R.id.merchant_image)
    receiptContent = view.findById(R.id.receipt_content)
    languageSelectionButton = view.findById(R.id.switch_language_button)

    val authorizedGlyph = View.inflate(view.context, R.layout.auth_glyph_view, null)
        as SquareGlyphView

    authorizedGlyph.setGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK)

    val glyphContainer = view.findById<View>(R.id.glyph_container) as ViewGroup
    glyphContainer.addView(authorizedGlyph)
  }

  /**
   * Holds the injected collaborators and pairs them with a per-use screen stream in create.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val tutorialPresenter: ReceiptTutorial,
    private val tutorialCore: TutorialCore,
    private val receiptTextHelper: ReceiptTextHelper

  ) {
    fun create(
      screens: Observable<Screen<ReceiptCompleteScreen, Any>>
    ): ReceiptCompleteCoordinator {
      return ReceiptCompleteCoordinator(
          screens,
          buyerLocaleOverride,
          tutorialPresenter,
          tutorialCore,
          receiptTextHelper
      )
    }
  }
}
