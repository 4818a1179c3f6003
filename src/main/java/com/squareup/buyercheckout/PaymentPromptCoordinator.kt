/*
 * Drives the buyer-facing payment prompt view: on attach it binds child views, then redraws them
 * from each pairing of the latest screen and buyer locale override, while a separate stream shows
 * or hides the transaction type label. Every emission re-registers click and back handlers against
 * the newest screen, so events reach its workflow. The card animation loops by restarting itself
 * when it ends, and is cancelled on each non-animating update and on detach. Instances come from
 * the nested Factory, which adds the screen stream to injected dependencies.
 */
package com.squareup.buyercheckout

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import android.view.View.GONE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.buyercheckout.PaymentPrompt.ScreenData
import com.squareup.buyercheckout.PaymentPromptScreenState.OFFLINE
import com.squareup.buyercheckout.PaymentPromptScreenState.ONLINE
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.locale.LocaleFormatter
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.sdk.reader.api.R
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.buyer.FormattedTotalProvider
import com.squareup.util.findById
import com.squareup.util.noAnimationsForInstrumentation
import com.squareup.util.setTextAndVisibility
import com.squareup.util.setVisibleOrGone
import com.squareup.util.disposeOnDetach
import com.squareup.util.rx2.Observables
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * The constructor is private, so instances come only from Factory.build.
 */
class PaymentPromptCoordinator private constructor(
  private val screens: Observable<Screen<ScreenData, BuyerCheckoutEvent>>,
  private val formattedTotalProvider: FormattedTotalProvider,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val tutorialCore: TutorialCore,
  private val transactionTypeDisplay: TransactionTypeDisplay
) : Coordinator() {
  private lateinit var upGlyph: View
  private lateinit var buyerLanguageButton: Button
  private lateinit var transactionTotal: TextView
  private lateinit var transactionType: TextView
  private lateinit var paymentTypeIcon: ImageView
  private lateinit var paymentTypeText: TextView
  private lateinit var card: View
  private lateinit var cardSlot: View
  /**
   * Inflated once per attach and reused across updates, so its listeners must be cleared before
   * each restart.
   */
  private lateinit var cardAnimation: AnimatorSet

  override fun attach(view: View) {
    super.attach(view)
    bindViews(view)
    cardAnimation = AnimatorInflater
        .loadAnimator(view.context, R.animator.payment_prompt_card) as AnimatorSet
    cardAnimation.setTarget(card)
    // combineLatest waits until both streams have emitted once, then redraws when either changes;
    // the subscription ends when the view detaches.
    Observables.combineLatest(screens, buyerLocaleOverride.localeOverrideFactory())
        .subscribe { (screen, localeOverride) ->
          update(view, screen, localeOverride)
        }
        .disposeOnDetach(view)
    tutorialCore.post("Shown PaymentPromptScreen")
    transactionTypeDisplay.displayText()
        .subscribe(::maybeDisplayTransactionType)
        .disposeOnDetach(view)
  }

  private fun update(
    view: View,
    screen: Screen<ScreenData, BuyerCheckoutEvent>,
    localeOverride: LocaleOverrideFactory
  ) {
    // Listeners are replaced on every emission so that clicks send events to the workflow of the
    // latest screen, not one captured earlier.
    upGlyph.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.workflow.sendEvent(OnCancelPaymentClicked)
      }
    })
    buyerLanguageButton.setVisibleOrGone(screen.data.enableLanguageSelection)
    // The icon and label are loaded only when selection is enabled; a hidden button keeps whatever
    // it last showed.
    if (screen.data.enableLanguageSelection) {
      buyerLanguageButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
          localeOverride.res.getDrawable(R.drawable.buyer_language_icon_white),
          null,
          null,
          null
      )
      buyerLanguageButton.text =
          LocaleFormatter(localeOverride.locale).displayLanguage()
    }
    buyerLanguageButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        with(view as Button) {
          screen.workflow.sendEvent(OnBuyerLanguageClicked)
        }
      }
    })
    view.setBackHandler { screen.workflow.sendEvent(OnCancelPaymentClicked) }
    transactionTotal.text = formattedTotalProvider.getFormattedTotalAmount(
        localeOverride.moneyFormatter)
    // For example, offlineMode true picks OFFLINE, whose fields then choose the icon, text, card
    // visibility and whether the card animates.
    val state = when {
      screen.data.offlineMode -> OFFLINE
      else -> ONLINE
    }

    paymentTypeIcon.setImageResource(state.paymentTypeIconRes)
    paymentTypeText.text = localeOverride.res.getString(state.paymentTypeTextRes)
    card.setVisibleOrGone(state.cardVisibility)
    cardSlot.setVisibleOrGone(state.cardVisibility)
    // Runs on every emission, so a change of state starts or stops the loop on the next update.
    if (state.animateCard) {
      startAnimation()
    } else {
      stopAnimation()
    }
  }

  override fun detach(view: View) {
    // Removes the restart listener and cancels the loop so it does not keep running after the view
    // leaves.
    stopAnimation()
    super.detach(view)
  }

  private fun maybeDisplayTransactionType(@StringRes transactionTypeStringId: Int) {
    // -1 means there is no transaction type text to show.
    if (transactionTypeStringId == -1) {
      transactionType.visibility = GONE
    } else {
      // The text is resolved through buyerRes when displayText emits; a later locale change alone
      // does not re-run this.
      transactionType.setTextAndVisibility(buyerLocaleOverride.buyerRes.getString(transactionTypeStringId))
    }
  }

  private fun startAnimation() {
    // When instrumentation disables animations, it returns early and leaves the card still.
    if (noAnimationsForInstrumentation()) {
      return
    }
    // Clearing first stops repeated calls, one per update, from stacking restart listeners.
    stopAnimation()
    // Restarting on end makes the set loop until stopAnimation removes this listener.
    cardAnimation.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        cardAnimation.start()
      }
    })

    cardAnimation.start()
  }

  private fun stopAnimation() {
    // Listeners are removed before cancel because Android's cancel also calls onAnimationEnd,
    // which would otherwise restart the loop.
    cardAnimation.removeAllListeners()
    cardAnimation.cancel()
  }

  /**
   * This must run before any update or animation call, since every view field here is lateinit.
   */
  private fun bindViews(view: View) {
    upGlyph = view.findById(R.id.buyer_up_button)
    buyerLanguageButton = view.findById(R.id.buyer_language_button)
    transactionTotal = view.findById(R.id.transaction_total)
    transactionType = view.findById(R.id.transaction_type_text)
    card = view.findById(R.id.card)
    cardSlot = view.findById(R.id.card_slot)
    paymentTypeIcon = view.findById(R.id.payment_type_icon)
    paymentTypeText = view.findById(R.id.payment_type_text)
  }

  class Factory @Inject constructor(
    private val formattedTotalProvider: FormattedTotalProvider,
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val tutorialCore: TutorialCore,
    private val transactionTypeDisplay: TransactionTypeDisplay
  ) {
    /**
     * Each call returns a new coordinator for the given screen stream, sharing the injected
     * dependencies.
     */
    fun build(
      screens: Observable<Screen<ScreenData, BuyerCheckoutEvent>>
    ): PaymentPromptCoordinator {
      return PaymentPromptCoordinator(
          screens, formattedTotalProvider, buyerLocaleOverride, tutorialCore,
          transactionTypeDisplay)
    }
  }
}
