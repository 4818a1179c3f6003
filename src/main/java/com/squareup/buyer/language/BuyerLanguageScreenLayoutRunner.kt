/*
 * Binds the buyer language picker layout to each BuyerLanguageScreen rendering. The constructor
 * looks up the up glyph and the four language rows once. Every showRendering call then resets
 * their labels and click handlers against the newest rendering. A tap on a row reports that row's
 * Locale through onLocaleSelected, and a tap on the up glyph calls goBack. The companion object
 * registers this runner for the buyer_language_select_view layout.
 */
package com.squareup.buyer.language

import android.view.View
import android.widget.TextView
import com.squareup.container.spot.Spots
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner

@Suppress("DEPRECATION")
class BuyerLanguageScreenLayoutRunner(view: View) : LayoutRunner<BuyerLanguageScreen> {

  /**
   * Each lookup uses !!, so construction throws a NullPointerException if the inflated layout
   * lacks any of these ids.
   */
  private val upGlyph: View = view.findViewById<View>(R.id.buyer_actionbar_up_glyph)!!
  private val selectEnglish: TextView = view.findViewById<TextView>(R.id.buyer_select_canada_english)!!
  private val selectFrench: TextView = view.findViewById<TextView>(R.id.buyer_select_canada_french)!!
  private val selectSpanish: TextView = view.findViewById<TextView>(R.id.buyer_select_spanish)!!
  private val selectJapanese: TextView = view.findViewById<TextView>(R.id.buyer_select_japanese)!!

  override fun showRendering(
    rendering: BuyerLanguageScreen,
    containerHints: ContainerHints
  ) {
    // The listener is replaced on every call, so a click reaches the rendering passed most
    // recently rather than one captured earlier.
    upGlyph.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        rendering.goBack()
      }
    })
    configureTextView(selectEnglish, rendering.englishDisplay, rendering)
    configureTextView(selectFrench, rendering.canadianFrenchDisplay, rendering)
    configureTextView(selectSpanish, rendering.usSpanishDisplay, rendering)
    configureTextView(selectJapanese, rendering.japaneseDisplay, rendering)
  }

  /**
   * Label and reported locale both come from the same LocaleAndDisplayText, so a row cannot show
   * one language and select another.
   */
  private fun configureTextView(
    textView: TextView,
    localeAndDisplayText: LocaleAndDisplayText,
    rendering: BuyerLanguageScreen
  ) {
    textView.text = localeAndDisplayText.displayText
    textView.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        v as TextView
        rendering.onLocaleSelected(localeAndDisplayText.locale)
      }
    })
  }

  /**
   * The typed binding from bindLayout is cast unchecked to LayoutBinding<Any, Nothing> for the
   * companion to delegate to, and ScreenHint places the screen in the BELOW spot.
   */
  @Suppress("UNCHECKED_CAST")
  companion object : AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing> by AbstractWorkflowViewFactory.bindLayout(
      BuyerLanguageScreen::class,
      R.layout.buyer_language_select_view,
      ScreenHint(spot = Spots.BELOW),
      runnerConstructor = ::BuyerLanguageScreenLayoutRunner
  ) as AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing>
}
