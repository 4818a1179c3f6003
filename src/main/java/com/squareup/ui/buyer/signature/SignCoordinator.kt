/*
 * Drives a buyer signature screen: it binds the views on attach, wires the signature, tip and
 * button listeners, then reacts to a stream of SignScreenData. Three subscriptions split the work:
 * one rebuilds the agreement text, tip bar and labels only when tip info or return policy changes,
 * one refreshes the action bar and button states on any distinct change, and one pushes the
 * current signature to the EventHandler on every emission. Signature callbacks report whether the
 * canvas can be cleared and fade the surrounding controls. The class also supplies the bitmap the
 * canvas draws into, retrying when memory runs out.
 */
package com.squareup.ui.buyer.signature

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.DebouncedTextWatcher
import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.SquareGlyphView
import com.squareup.log.OhSnapLogger
import com.squareup.marketfont.MarketButton
import com.squareup.money.MaxMoneyScrubber
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyLocaleHelper
import com.squareup.protos.common.CurrencyCode
import com.squareup.sdk.reader.api.R
import com.squareup.signature.SignatureAsJson
import com.squareup.signature.SignatureRenderer
import com.squareup.signature.SignatureRenderer.BitmapProvider
import com.squareup.signature.SignatureView
import com.squareup.signature.SignatureView.SignatureStateListener
import com.squareup.ui.LinkSpan
import com.squareup.ui.XableEditText
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.ViewString
import com.squareup.widgets.CheckableGroup
import com.squareup.widgets.MessageView
import com.squareup.widgets.PersistentViewAnimator
import javax.inject.Inject
import rx.Observable
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.picasso.Cache
import shadow.com.squareup.workflow.ui.setBackHandler
import com.squareup.util.findById
import com.squareup.util.hideSoftKeyboard
import com.squareup.util.isBlank
import com.squareup.util.showSoftKeyboard
import com.squareup.util.unsubscribeOnDetach

/**
 * Acts as the canvas's SignatureStateListener and BitmapProvider, so the signature callbacks and
 * createSignatureBitmap below are called by the SignatureView registered in initialSetup.
 */
class SignCoordinator(
  val screenData: Observable<SignScreenData>,
  val eventHandler: EventHandler,
  val picassoCache: Cache,
  val ohSnapLogger: OhSnapLogger,
  val agreementBuilder: AgreementBuilder,
  val moneyLocaleHelper: MoneyLocaleHelper,
  val currencyCode: CurrencyCode
) : Coordinator(), SignatureStateListener, BitmapProvider {

  private lateinit var agreement: MessageView
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var clearButton: MarketButton
  private lateinit var customTip: XableEditText
  private lateinit var doneButton: MarketButton
  private lateinit var signatureView: SignatureView
  private lateinit var signHereView: TextView
  private lateinit var tipAnimator: PersistentViewAnimator
  private lateinit var tipBar: CheckableGroup
  private lateinit var xButton: SquareGlyphView
  /**
   * True once no-tip or a preset tip has been chosen, so a later switch to the custom option
   * clears that tip exactly once; it resets to false after clearing, so checking custom again does
   * not call clearTip again.
   */
  private var customTipIsClearable = false

  /**
   * bindViews must run first because initialSetup and every subscription read lateinit view
   * fields; the back handler routes to the same cancel path as the action bar glyph.
   */
  override fun attach(view: View) {
    super.attach(view)
    bindViews(view)
    initialSetup()
    view.setBackHandler { eventHandler.onCancelButtonPressed() }

    // The comparator treats emissions as equal when tipInfo and returnPolicy match, because
    // setupTipBar adds buttons to tipBar without removing any, so it must not re-run on unrelated
    // changes such as button enablement.
    view.unsubscribeOnDetach {
      screenData
        .distinctUntilChanged { old, new ->
          old.tipInfo == new.tipInfo && old.returnPolicy == new.returnPolicy
        }
        .subscribe { initialSetupWithData(it) }
    }
    // Uses SignScreenData equality, so identical consecutive emissions skip the action bar and
    // button refresh.
    view.unsubscribeOnDetach {
      screenData
        .distinctUntilChanged()
        .subscribe { updateView(it) }
    }
    view.unsubscribeOnDetach {
      // Not deduplicated: the signature is read from the canvas and reported on every emission,
      // repeats included.
      screenData.subscribe { updateSignature() }
    }
  }

  private fun initialSetup() {
    signatureView.setListener(this)
    signatureView.setBitmapProvider(this)
    signatureView.setSignatureColor(Color.BLACK)
    tipBar.setOnCheckedChangeListener(object : CheckableGroup.OnCheckedChangeListener {
      override fun onCheckedChanged(
        group: CheckableGroup,
        checkedId: Int,
        previouslyCheckedId: Int
      ) {
        // Picks the tip action from the checked button id; any id other than the no-tip and custom
        // ids is treated as a preset.
        if (checkedId == R.id.no_tip_button) {
          eventHandler.clearTip()
          customTipIsClearable = true
        } else if (checkedId == R.id.custom_tip_button) {
          showCustomTip()
          if (customTipIsClearable) {
            eventHandler.clearTip()
            customTipIsClearable = false
          }
        } else {
          // Preset button ids are the option ordinal plus TIP_OPTION_ID, so subtracting recovers
          // the ordinal; for example id 412 gives index 2.
          val tipOption = checkedId - TIP_OPTION_ID
          eventHandler.setTip(tipOption)
          customTipIsClearable = true
        }
      }
    })
    clearButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        signatureView.clear()
      }
    })
    doneButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View?) {
        // The canvas bitmap is cleared before the handler is told the flow is finished.
        signatureView.clearBitmap()
        eventHandler.finish()
      }
    })
  }

  fun initialSetupWithData(signData: SignScreenData) {

    // A blank return policy yields a null span, and the agreement is built without the refund
    // policy link.
    val linkSpan = if (isBlank(signData.returnPolicy)) {
      null
    } else {
      LinkSpan.Builder(agreement.context)
        .clickableText(R.string.buyer_view_refund_policy)
        .clickableSpan(object : LinkSpan(
            signData.res.getColor(LinkSpan.DEFAULT_COLOR_ID)
        ) {
          override fun onClick(widget: View) {
            eventHandler.showRefundPolicy()
          }
        })
        .asSpannable()
    }
    agreement.setText(
      agreementBuilder.buildCardPaymentAgreementForDevice(signData.cardPayment, linkSpan, signData.res))

    setupTipBar(signData)
    updateStrings(signData)
  }

  fun updateView(signData: SignScreenData) {
    updateActionBar(signData)
    doneButton.isEnabled = signData.doneButtonEnabled
    clearButton.isEnabled = signData.clearButtonEnabled
  }

  fun updateSignature() {
    // Reports null when nothing was signed or when the canvas has no renderer.
    val signature = if (signatureView.hasSigned()) {
      val signatureRenderer: SignatureRenderer? = signatureView.signatureRenderer
      signatureRenderer?.signature
    } else {
      null
    }
    eventHandler.updateSignature(signature)
  }

  private fun updateActionBar(signData: SignScreenData) {
    // Retreatable screens show a back arrow and the others an X; both glyphs call the same cancel
    // handler.
    if (signData.isRetreatable) {
      buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.BACK_ARROW) {
        eventHandler.onCancelButtonPressed()
      }
    } else {
      buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X) { eventHandler.onCancelButtonPressed() }
    }
    // An empty title leaves whatever title was already set, while an empty subtitle clears the
    // subtitle.
    if (!signData.title.isEmpty()) {
      buyerActionBar.setTitle(ViewString.TextString(signData.title))
    }
    buyerActionBar.setSubtitle(
        if (signData.subtitle.isEmpty()) null else ViewString.TextString(signData.subtitle))
  }

  private fun setupTipBar(signData: SignScreenData) {
    val inflater = LayoutInflater.from(tipBar.context)
    val tipOptions = signData.tipInfo
    // With null tipInfo no tip buttons are added and the animator's visibility is left unchanged.
    if (tipOptions != null) {
      val noTipButton =
        inflater.inflate(R.layout.signature_scaling_tip_option_item, tipBar,
            false) as RadioButton
      tipAnimator.visibility = View.VISIBLE
      noTipButton.text = if (signData.hasAutoGratuity)
        signData.res.getString(R.string.buyer_tip_no_additional_tip)
      else
        signData.res.getString(R.string.buyer_tip_no_tip)
      noTipButton.id = R.id.no_tip_button
      // The no-tip button goes first and starts checked, so a new tip bar begins with no tip
      // selected.
      tipBar.addView(noTipButton, 0)
      tipBar.check(R.id.no_tip_button)

      for (tipOption in tipOptions) {
        val button =
          inflater.inflate(R.layout.signature_tip_option_item, tipBar, false) as RadioButton
        button.text = tipOption.labelText
        button.id = tipOption.ordinal + TIP_OPTION_ID
        tipBar.addView(button)
      }

      // Custom tips require moneyFormatter and customTipMaxMoney to be set; the non-null
      // assertions throw if either is null.
      if (signData.useCustomTip) {
        moneyLocaleHelper.configure(customTip.editText).addScrubber(
            MaxMoneyScrubber(
                moneyLocaleHelper, signData.moneyFormatter!!,
                signData.customTipMaxMoney!!
            ))

        // The hint is a zero amount formatted in the screen's currency.
        val edgeHint =
            signData.moneyFormatter!!.format(MoneyBuilder.of(0, currencyCode))

        val customButton = inflater.inflate(R.layout.signature_scaling_tip_option_item, tipBar,
            false) as RadioButton
        // Tapping the custom button opens the amount field, shows the X button and clears any
        // selected tip.
        customButton.setOnClickListener(object : DebouncedOnClickListener() {
          override fun doClick(v: View) {
            showCustomTip()
            xButton.visibility = View.VISIBLE
            eventHandler.clearTip()
          }
        })
        customButton.id = R.id.custom_tip_button
        tipBar.addView(customButton)

        // The clear button resets the custom entry: it empties the text, clears the tip, checks
        // no-tip and returns to the tip bar.
        customTip.setOnButtonClickListener(object : DebouncedOnClickListener() {
          override fun doClick(v: View) {
            customTip.text = null
            eventHandler.clearTip()
            noTipButton.isChecked = true
            showTipBar()
          }
        })

        customTip.editText.hint = edgeHint
        // Hides the keyboard when the amount field loses focus.
        customTip.editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
          if (!hasFocus) {
            v.hideSoftKeyboard()
          }
        }
        customTip.addTextChangedListener(object : DebouncedTextWatcher() {
          override fun doTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
          ) {
            // Only invoke callback if custom tip option is displayed
            if (tipAnimator.displayedChildId == customTip.id) {
              eventHandler.setCustomTip(s)
            }
          }
        })

        customButton.text = if (signData.hasAutoGratuity)
          signData.res.getString(R.string.buyer_tip_additional_tip)
        else
          signData.res.getString(R.string.buyer_tip_custom)
      }
    }
  }

  /**
   * Switches back and hides the keyboard only if the custom entry is showing, so extra calls do
   * nothing.
   */
  fun showTipBar() {
    val tipBarId: Int = tipBar.id

    if (tipAnimator.displayedChildId != tipBarId) {
      tipAnimator.setDisplayedChildById(tipBarId)
      customTip.editText.hideSoftKeyboard()
    }
  }

  private fun showCustomTip() {
    // Acts only while the tip bar is displayed, so repeated calls do not refocus the field or
    // reopen the keyboard.
    if (tipAnimator.displayedChildId == tipBar.id) {
      tipAnimator.setDisplayedChildById(customTip.id)
      customTip.editText.requestFocus()
      customTip.editText.showSoftKeyboard(true)
    }
  }

  private fun updateStrings(signData: SignScreenData) {
    // Chooses between the standard and the manual sign-here prompt from the screen data.
    signHereView.text = if (signData.useNonManualSignText)
      signData.res.getString(R.string.buyer_please_sign_here)
    else
      signData.res.getString(
        R.string.buyer_please_sign_here_manual
      )
    clearButton.text = signData.res.getText(R.string.buyer_clear_signature)
    doneButton.text = signData.res.getText(R.string.buyer_done_label)
  }

  /**
   * Each completed stroke re-reports clearability and restores full opacity to the controls dimmed
   * when signing started.
   */
  override fun onSigned() {
    eventHandler.signatureActions(signatureView.canBeCleared())
    fadeInButtons()
  }

  /**
   * Clearing the canvas shows the sign-here prompt again.
   */
  override fun onClearedSignature() {
    eventHandler.signatureActions(signatureView.canBeCleared())
    signHereView.visibility = View.VISIBLE
  }

  /**
   * While drawing, the prompt is hidden and the action bar, tip bar and agreement drop to half
   * opacity.
   */
  override fun onStartedSigning() {
    eventHandler.signatureActions(signatureView.canBeCleared())
    signHereView.visibility = View.INVISIBLE
    fadeOutButtons()
  }

  private fun fadeOutButtons() {
    buyerActionBar.animate().alpha(0.5f).duration = FADE_DURATION_MS.toLong()
    tipBar.animate().alpha(0.5f).duration = FADE_DURATION_MS.toLong()
    agreement.animate().alpha(0.5f).duration = FADE_DURATION_MS.toLong()
  }

  private fun fadeInButtons() {
    buyerActionBar.animate().alpha(1f).duration = FADE_DURATION_MS.toLong()
    tipBar.animate().alpha(1f).duration = FADE_DURATION_MS.toLong()
    agreement.animate().alpha(1f).duration = FADE_DURATION_MS.toLong()
  }

  override fun createSignatureBitmap(
    desiredWidth: Int,
    desiredHeight: Int
  ): Bitmap {
    // Each dimension is clamped to at least 1, because Bitmap.createBitmap rejects zero or
    // negative sizes; a requested 0x300 becomes 1x300.
    val width = Math.max(1, desiredWidth)
    val height = Math.max(1, desiredHeight)

    // Retry on OutOfMemoryError; an 8 bit bitmap keeps the memory used low
    var attempt = 0

    while (true) {
      try {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
      } catch (e: IllegalArgumentException) {
        // Add the requested size to the message when the bitmap is too large.
        val message = e.message
        // Only the size-exceeded error gets the requested dimensions added; any other
        // IllegalArgumentException is rethrown unchanged and never retried.
        if (message != null && message.contains("bitmap size exceeds")) {
          throw IllegalArgumentException(message + ": " + width + "x" + height, e)
        } else {
          throw e
        }
      } catch (e: OutOfMemoryError) {
        // Only the first failure clears the image cache and requests garbage collection; later
        // attempts just wait and retry.
        if (attempt == 0) {
          // Free memory before trying again.
          picassoCache.clear()
          Runtime.getRuntime().gc()
        }
        ohSnapLogger.log(
            OhSnapLogger.EventType.WARNING, "Could not create " + width + "x" + height + " signature bitmap, attempt " +
            attempt

        )
        // The counter increments before the comparison, so with MAX_ATTEMPTS of 5 there are five
        // tries, logged as attempts 0 to 4, with four 200 ms pauses before the last
        // OutOfMemoryError is rethrown.
        if (++attempt == MAX_ATTEMPTS) {
          throw e
        }
        // Wait a little before trying again.
        SystemClock.sleep(200)
      }
    }
  }

  /**
   * Resolves every lateinit view field from the attached layout.
   */
  private fun bindViews(view: View) {
    signHereView = view.findById<TextView>(R.id.please_sign_here)
    tipBar = view.findById(R.id.tip_bar)
    tipAnimator = view.findById<PersistentViewAnimator>(R.id.tip_animator)
    customTip = view.findById<XableEditText>(R.id.custom_tip)
    xButton = view.findById(R.id.x_button)
    signatureView = view.findById<SignatureView>(R.id.signature_canvas)
    clearButton = view.findById<MarketButton>(R.id.sign_clear_button)
    doneButton = view.findById<MarketButton>(R.id.sign_done_button)
    buyerActionBar = view.findById<BuyerNohoActionBar>(R.id.buyer_action_bar)
    agreement = view.findById<MessageView>(R.id.agreement_label)
  }

  /**
   * Holds the injected shared dependencies, so each screen only supplies its own data stream and
   * event handler.
   */
  class Factory @Inject constructor(
    val picassoCache: Cache,
    val ohSnapLogger: OhSnapLogger,
    val agreementBuilder: AgreementBuilder,
    val moneyLocaleHelper: MoneyLocaleHelper,
    val currencyCode: CurrencyCode
  ) {
    fun create(
      screenData: Observable<SignScreenData>,
      eventHandler: EventHandler
    ): SignCoordinator {
      return SignCoordinator(
          screenData, eventHandler, picassoCache, ohSnapLogger, agreementBuilder,
          moneyLocaleHelper, currencyCode
      )
    }
  }

  /**
   * Receives every user action and signature change; the coordinator keeps no tip or signature
   * state beyond customTipIsClearable.
   */
  interface EventHandler {
    fun clearTip()
    fun onCancelButtonPressed()
    fun setCustomTip(tip: CharSequence)
    fun setTip(index: Int)
    fun showRefundPolicy()
    fun signatureActions(signatureViewIsClearable: Boolean)
    fun updateSignature(signature: SignatureAsJson?)
    fun finish()
  }

  companion object {

    /**
     * Offset added to a tip option's ordinal to form its button id and subtracted in the
     * checked-change listener to recover it.
     */
    private const val TIP_OPTION_ID = 410

    /**
     * Length of the fade animations in milliseconds, converted to Long for the animator.
     */
    private const val FADE_DURATION_MS = 200

    /**
     * Maximum number of attempts to create the signature bitmap.
     */
    private const val MAX_ATTEMPTS = 5
  }
}
