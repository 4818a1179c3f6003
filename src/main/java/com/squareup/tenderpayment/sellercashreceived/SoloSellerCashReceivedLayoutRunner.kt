/*
 * Binds each SoloSellerCashReceivedScreen rendering to a cash-received view. The view lookups
 * happen once, in the constructor. Each showRendering plays the glyph's success transition only
 * the first time, rebinds the continue button to the current rendering's callback, and sets the
 * title and subtitle according to whether change is due. Factory holds the injected formatter and
 * resources and builds one runner per view.
 */
package com.squareup.tenderpayment.sellercashreceived

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.marin.widgets.MarinSpinnerGlyph
import com.squareup.marketfont.MarketButton
import com.squareup.marketfont.MarketTextView
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.widgets.MessageView
import javax.inject.Inject
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner

class SoloSellerCashReceivedLayoutRunner(
  view: View,
  private val moneyFormatter: Formatter<Money>,
  private val res: Res
) : LayoutRunner<SoloSellerCashReceivedScreen> {

  private val glyph = view.findById<MarinSpinnerGlyph>(R.id.change_glyph)
  private val titleTextView = view.findById<MarketTextView>(R.id.seller_cash_received_title)
  private val subtitleTextView = view.findById<MessageView>(R.id.seller_cash_received_subtitle)
  private val continueButton = view.findById<MarketButton>(R.id.seller_cash_received_continue)

  /**
   * Records whether the glyph transition has played; the flag lives only as long as this runner,
   * so a new runner plays it again.
   */
  private var hasTransitioned = false

  override fun showRendering(
    rendering: SoloSellerCashReceivedScreen,
    containerHints: ContainerHints
  ) {
    // The success transition only runs on the first rendering.
    if (!hasTransitioned) {
      glyph.transitionToSuccess()
      hasTransitioned = true
    }

    // The listener is replaced on every rendering so that a tap calls the latest rendering's
    // onContinue rather than a stale one.
    continueButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        rendering.onContinue()
      }
    })

    updateText(rendering)
  }

  private fun updateText(rendering: SoloSellerCashReceivedScreen) {
    var title: CharSequence
    var subtitle: CharSequence?
    if (rendering.hasChange) {
      title = res.phrase(R.string.change_hud_amount_change)
          .put("amount", moneyFormatter.format(rendering.changeAmount))
          .format()
      subtitle = res.phrase(R.string.change_hud_out_of_total)
          .put("total", moneyFormatter.format(rendering.total))
          .format()
    } else {
      title = res.getString(R.string.change_hud_no_change)
      subtitle = null
    }
    titleTextView.text = title
    subtitleTextView.text = subtitle
  }

  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>,
    private val res: Res
  ) {
    fun create(view: View) =
      SoloSellerCashReceivedLayoutRunner(view, moneyFormatter, res)
  }
}
