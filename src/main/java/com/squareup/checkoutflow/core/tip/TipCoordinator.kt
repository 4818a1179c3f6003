/*
 * Draws the tip screen each time the screen or the buyer's locale override changes. On attach it
 * finds its three views, posts the shown event to the tutorial, and subscribes to the two streams
 * combined, with the subscription tied to the view. Each update rewires every listener to the
 * latest screen and rebuilds the tip buttons from scratch. All text and amounts are formatted
 * through the buyer's locale factory, so they follow the buyer's chosen language. Factory holds
 * the injected parts, so a caller passes only the screen stream.
 */
package com.squareup.checkoutflow.core.tip

import android.view.View
import android.widget.LinearLayout
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.glyph.GlyphTypeface
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.Percentage
import com.squareup.util.ViewString
import com.squareup.util.findById
import com.squareup.util.rx2.Observables
import com.squareup.util.setVisibleOrGone
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Shows the [TipScreen]: one button per tip option, the custom tip button when custom tips are
 * used, and the language button when the buyer may switch languages.
 */
class TipCoordinator private constructor(
  private val screen: Observable<Screen<TipScreen, Any>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val tutorialCore: TutorialCore
) : Coordinator() {
  /**
   * These are set in attach; reading them before attach throws.
   */
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var tipOptions: LinearLayout
  private lateinit var customTipButton: NohoButton

  override fun attach(view: View) {
    buyerActionBar = view.findById(R.id.buyer_action_bar)
    tipOptions = view.findById(R.id.tip_options)
    customTipButton = view.findById(R.id.custom_tip_button)
    tutorialCore.post(TipScreen.SHOWN)

    // combineLatest emits only once both streams have emitted, then again on any change to either,
    // always with the latest pair.
    Observables.combineLatest(buyerLocaleOverride.localeOverrideFactory(), screen)
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          update(localeOverrideFactory, screen.unwrapV2Screen as TipScreen, view)
        }
  }

  private fun update(localeFactory: LocaleOverrideFactory, screen: TipScreen, view: View) {
    // Back and the X glyph send the same exit event.
    view.setBackHandler { screen.onEvent(TipScreen.Event.ExitTipClicked) }
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.X) {
      screen.onEvent(TipScreen.Event.ExitTipClicked)
    }
    buyerActionBar.setTitle(
        ViewString.TextString(localeFactory.moneyFormatter.format(screen.totalAmount))
    )
    if (screen.showLanguageSelection) {
      buyerActionBar.setUpRightButton(
          ViewString.TextString(localeFactory.res.getString(R.string.buyer_language))
      ) { screen.onEvent(TipScreen.Event.BuyerLanguageClicked) }
    } else {
      buyerActionBar.hideRightButton()
    }

    // A percentage option is labelled by its percentage; otherwise it shows its fixed tip_money.
    tipOptions.removeAllViews()
    // The container was just emptied, so each update shows exactly one button per option instead
    // of adding to the last update's buttons.
    for (tipOption in screen.tipOptions) {
      val percentage = Percentage.fromNullableDouble(tipOption.percentage)
      val button = NohoButton(view.context, null)
      button.text = if (percentage != null) {
        localeFactory.percentageFormatter.format(percentage)
      } else {
        localeFactory.shortMoneyFormatter.format(tipOption.tip_money)
      }
      button.setOnClickListener {
        // Each option must carry tip_money, even a percentage one; percentage is null for
        // fixed-amount options.
        screen.onEvent(TipScreen.Event.TipSelected(tipOption.tip_money!!, percentage))
      }
      tipOptions.addView(button)
    }

    // The button is gone when custom tips are off, but its text and listener are still set.
    customTipButton.setVisibleOrGone(screen.isUsingCustomTip)
    customTipButton.text = localeFactory.res.getString(R.string.buyer_tip_custom)
    customTipButton.setOnClickListener { screen.onEvent(TipScreen.Event.CustomTipClicked) }
  }

  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val tutorialCore: TutorialCore
  ) {
    fun create(screens: Observable<Screen<TipScreen, Any>>): TipCoordinator =
      TipCoordinator(screens, buyerLocaleOverride, tutorialCore)
  }
}
