/*
 * Binds a StoreAndForwardQuickEnableScreen rendering onto a DetailConfirmationView. It fills in
 * the offline warning message and a support-center link, then routes the confirm button, back and
 * the action bar's X up button to the rendering's callbacks. Factory holds Res so a runner can be
 * built for any given view. Each showRendering call sets every listener again, so they always
 * point at the latest rendering's lambdas.
 */
package com.squareup.ui.buyer.storeandforward

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.DetailConfirmationView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.sdk.reader.api.R
import com.squareup.text.Fonts
import com.squareup.ui.LinkSpan
import com.squareup.util.Res
import javax.inject.Inject
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class StoreAndForwardQuickEnableLayoutRunner @Inject constructor(
  view: View,
  private val res: Res
) : LayoutRunner<StoreAndForwardQuickEnableScreen> {

  /**
   * The cast throws ClassCastException at construction if the given view is not a
   * DetailConfirmationView.
   */
  private val view = view as DetailConfirmationView

  override fun showRendering(
    rendering: StoreAndForwardQuickEnableScreen,
    containerHints: ContainerHints
  ) = with(view) {
    setHelperText(
        LinkSpan.Builder(context)
          .pattern(R.string.offline_mode_for_more_information_quick_enable, "support_center")
          .url(R.string.offline_mode_url)
          .clickableText(R.string.support_center)
          .asCharSequence()
    )
    setMessage(
        Fonts.addSectionBreaks(
            view.resources,
            R.string.offline_mode_warning,
            R.dimen.message_new_line_spacing
        )
    )
    this@StoreAndForwardQuickEnableLayoutRunner.view.setOnConfirmListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        rendering.onEnableOfflinePayments()
      }
    })

    // Back and the X up button below both cancel the payment, while only confirm enables offline
    // payments.
    view.setBackHandler(rendering.onCancelPayment)

    val configBuilder = MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(
            GlyphTypeface.Glyph.X,
            res.getString(R.string.enable_offline_mode)
        )
        .showUpButton { rendering.onCancelPayment() }
    val actionBar = ActionBarView.findIn(view)
    actionBar.setConfig(configBuilder.build())
  }

  class Factory @Inject constructor(
    private val res: Res
  ) {

    fun create(view: View): StoreAndForwardQuickEnableLayoutRunner {
      return StoreAndForwardQuickEnableLayoutRunner(view, res)
    }
  }
}
