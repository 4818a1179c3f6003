/*
 * Drives the receipt email or text-message input view from a stream of ReceiptInputScreen
 * renderings. Attach binds the child views first, then subscribes to the stream three times: the
 * first rendering loads the merchant background image, renderings whose image request differs from
 * the previous one reload it and are remembered in currentScreen, and every rendering combined
 * with the buyer locale refreshes the action bar, input field, send button and disclaimer. Detach
 * cancels the pending image load of the remembered screen. Instances come only from the nested
 * Factory, which supplies the injected helpers and the caller's screen stream.
 */
package com.squareup.checkoutflow.receipt.receiptinput

import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.address.CountryResources
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper
import com.squareup.checkoutflow.receipt.ReceiptTextHelper
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.glyph.GlyphTypeface
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoEditText
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.InsertingScrubber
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
 * The constructor is private, so Factory.create is the only way to build one.
 */
class ReceiptInputCoordinator private constructor(
  private val screen: Observable<Screen<ReceiptInputScreen, Any>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val scrubber: InsertingScrubber,
  private val tutorialCore: TutorialCore,
  private val receiptTextHelper: ReceiptTextHelper
) : Coordinator() {

  /**
   * Written only by the image-request subscription in attach and read by detach; it stays null
   * until that subscription first emits.
   */
  private var currentScreen: ReceiptInputScreen? = null
  /**
   * All lateinit views are assigned in bindViews, which attach runs before subscribing, so the
   * subscription callbacks can use them.
   */
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var merchantImage: ImageView
  private lateinit var receiptContent: View
  private lateinit var inputField: NohoEditText
  private lateinit var sendButton: NohoButton
  private lateinit var helperText: TextView

  override fun attach(view: View) {
    bindViews(view)

    screen.firstElement().subscribeWith(view) { screen ->
      updateBackground((screen.unwrapV2Screen as ReceiptInputScreen).requestCreator)
    }

    // Only reload the background when the image request changes.
    screen.distinctUntilChanged { screenOne, screenTwo ->
      (screenOne.unwrapV2Screen as ReceiptInputScreen).requestCreator ==
          (screenTwo.unwrapV2Screen as ReceiptInputScreen).requestCreator
    }
        .subscribeWith(view) { screen ->
          currentScreen = screen.unwrapV2Screen as ReceiptInputScreen

          updateBackground((screen.unwrapV2Screen as ReceiptInputScreen).requestCreator)
        }

    // combineLatest emits only once both the locale factory and the screen stream have emitted,
    // then again whenever either changes, so a locale switch re-renders with the latest screen.
    Observables.combineLatest(
        buyerLocaleOverride.localeOverrideFactory(),
        screen
    )
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          update(localeOverrideFactory, screen.unwrapV2Screen as ReceiptInputScreen, view)
        }

    tutorialCore.post("Shown ReceiptInputScreen")
  }

  override fun detach(view: View) {
    // The safe calls make this a no-op when no screen or no curated image has been recorded yet.
    currentScreen?.curatedImage?.cancelRequest(merchantImage)
  }

  /**
   * A null request does nothing, leaving the image view's visibility and the content background
   * unchanged.
   */
  private fun updateBackground(requestCreator: RequestCreator?) {
    if (requestCreator != null) {
      merchantImage.visibility = View.VISIBLE
      // The load starts only after the image view has been measured; the reported width and height
      // are not used.
      merchantImage.waitForMeasure(
          object : OnMeasuredCallback {
            override fun onMeasured(
              view: View,
              width: Int,
              height: Int
            ) {
              requestCreator.into(
                  merchantImage,
                  object : Callback {
                    // After a successful load, the content background becomes translucent and the
                    // action bar buttons transparent, so the image shows through.
                    override fun onSuccess() {
                      receiptContent.setBackgroundResource(
                          R.color.buyer_flow_merchant_background_translucent
                      )
                      buyerActionBar.setButtonBackground(R.color.marin_transparent)
                    }

                    override fun onError() {
                      // A failed load is only logged; both backgrounds keep their current look.
                      Timber.d("Failed to load curated image")
                    }
                  }
              )
            }
          }
      )
    }
  }

  private fun update(
    localeOverrideFactory: LocaleOverrideFactory,
    screen: ReceiptInputScreen,
    view: View
  ) {
    val screenState = screen.screenState

    // Back and the up arrow both call onExitInputClicked; both are set again on each update, so
    // they use the newest screenState.
    view.setBackHandler { screenState.onExitInputClicked(Unit) }
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.BACK_ARROW) { screenState.onExitInputClicked(Unit) }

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

    screen.displayName?.let {
      buyerActionBar.setTicketName(ViewString.TextString(it))
    }

    inputField.apply {
      // customerData, when present, becomes the hint; otherwise a localized hint is picked by the
      // state subtype.
      hint = screenState.customerData
          ?: localeOverrideFactory.res.getString(
              when (screenState) {
                is ReceiptInputScreen.ScreenState.EmailInput -> R.string.buyer_receipt_email_hint
                is ReceiptInputScreen.ScreenState.SmsInput -> R.string.buyer_receipt_text_hint
              }
          )

      // Email input gets a text keyboard with the email-address variation, and SMS input a phone
      // keyboard.
      setRawInputType(
          when (screenState) {
            is ReceiptInputScreen.ScreenState.EmailInput ->
              InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            is ReceiptInputScreen.ScreenState.SmsInput -> InputType.TYPE_CLASS_PHONE
          }
      )
    }

    sendButton.apply {
      text = localeOverrideFactory.res.getString(R.string.buyer_receipt_send)
      setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          screenState.onSendClicked.invoke(inputField.text.toString().trim())
        }
      })
    }

    // The disclaimer string resource depends on both the input kind and the screen's country code.
    val disclaimerText: CharSequence =
      when (screenState) {
        is ReceiptInputScreen.ScreenState.EmailInput -> localeOverrideFactory.res.getString(
            CountryResources.emailReceiptDisclaimerId(screen.countryCode)
        )
        is ReceiptInputScreen.ScreenState.SmsInput -> localeOverrideFactory.res.getString(
            CountryResources.smsReceiptDisclaimerId(screen.countryCode)
        )
      }
    // Text is only assigned when the disclaimer is non-blank; a blank or whitespace-only
    // disclaimer hides the helper entirely.
    if (!disclaimerText.isBlank()) {
      helperText.text = disclaimerText
    }
    helperText.setVisibleOrGone(!disclaimerText.isBlank())
  }

  /**
   * Both header lines are resolved by ReceiptTextHelper using the locale-specific resources and
   * money formatter, so they follow the buyer's language.
   */
  private fun updateTitleAndSubtitle(
    localeOverrideFactory: LocaleOverrideFactory,
    headerState: ReceiptScreenDataHelper.HeaderState,
    change: Money?,
    totalMoney: Money?,
    remainingAmountDue: Money?,
    cashTenderedAmount: Money?,
    tenderedAmount: Money?,
    getRemainingBalanceText: (Res) -> String,
    tip: Money?
  ) {
    buyerActionBar.setTitle(
      receiptTextHelper.resolveTitle(
        localeOverrideFactory.res,
        localeOverrideFactory.moneyFormatter,
        headerState.titleState,
        change,
        totalMoney
      )
    )

    buyerActionBar.setSubtitle(
      receiptTextHelper.resolveSubtitle(
        localeOverrideFactory.res,
        localeOverrideFactory.moneyFormatter,
        headerState.subtitleState,
        remainingAmountDue,
        cashTenderedAmount,
        tenderedAmount,
        getRemainingBalanceText,
        tip
      )
    )
  }

  /**
   * Looks up each child view by id; bindViews must run before anything reads these lateinit
   * fields.
   */
  private fun bindViews(view: View) {
    buyerActionBar = view.findById(R.id.buyer_action_bar)
    inputField = view.findById(R.id.input_field)
    sendButton = view.findById(R.id.confirm_button)
    helperText = view.findById(R.id.helper_text)
    merchantImage = view.findById(R.id.merchant_image)
    receiptContent = view.findById(R.id.receipt_content)
  }

  /**
   * Injected dependencies are held here until create receives the screen stream; the
   * phone-number-qualified scrubber becomes the coordinator's scrubber.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    @InsertingScrubber.PhoneNumber private val phoneNumberScrubber: InsertingScrubber,
    private val tutorialCore: TutorialCore,
    private val receiptTextHelper: ReceiptTextHelper
  ) {

    fun create(
      screens: Observable<Screen<ReceiptInputScreen, Any>>
    ): ReceiptInputCoordinator {
      return ReceiptInputCoordinator(
          screens,
          buyerLocaleOverride,
          phoneNumberScrubber,
          tutorialCore,
          receiptTextHelper
      )
    }
  }
}
