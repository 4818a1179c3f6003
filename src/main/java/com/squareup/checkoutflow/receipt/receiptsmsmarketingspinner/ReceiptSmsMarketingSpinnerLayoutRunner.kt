/*
 * Shows a waiting spinner on the receipt flow while the buyer action bar stays usable. When the
 * runner is built, it adds a spinner glyph to the layout's glyph container once. Each
 * showRendering call then disables back and points the left text button at starting a new sale. It
 * also sets or hides the left glyph button and the right button from the screen's add-card and
 * update-customer states. Runners can only be built through Factory, because the constructor is
 * private.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner

import android.view.View
import android.view.ViewGroup
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.MarinSpinnerGlyph
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.ViewString
import com.squareup.util.findById
import javax.inject.Inject
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class ReceiptSmsMarketingSpinnerLayoutRunner private constructor(
  private val view: View
) : LayoutRunner<ReceiptSmsMarketingSpinnerScreen> {
  private val buyerActionBar: BuyerNohoActionBar =
    view.findById(R.id.buyer_action_bar)

  init {
    // The glyph_container view must be a ViewGroup, or this cast throws ClassCastException.
    val glyphContainer = view.findById<View>(R.id.glyph_container) as ViewGroup
    // The glyph is inflated with no parent and attached only by the addView below. Because this
    // runs in init, it happens once per view, not once per rendering.
    val spinnerGlyph = View.inflate(
        view.context, R.layout.auth_spinner_glyph, null
    ) as MarinSpinnerGlyph
    glyphContainer.addView(spinnerGlyph)
  }

  override fun showRendering(
    rendering: ReceiptSmsMarketingSpinnerScreen,
    containerHints: ContainerHints
  ) {
    // Back is swallowed while the spinner is showing.
    view.setBackHandler { }
    // The click lambda reads the rendering passed to this call, so every new rendering rebinds the
    // button to that rendering's callback.
    buyerActionBar.setUpLeftButton(
        ViewString.TextString(
            view.context.getString(R.string.new_sale)
        )
    ) { rendering.onNewSaleClicked(Unit) }

    // Hidden is matched by equality, while Showing is type-checked because it carries the add-card
    // callback.
    when (val addCardState = rendering.addCardState) {
      ReceiptSelectionScreen.AddCardState.Hidden -> buyerActionBar.hideLeftGlyphButton()
      is ReceiptSelectionScreen.AddCardState.Showing -> buyerActionBar.setLeftGlyphButton(
          GlyphTypeface.Glyph.SAVE_CARD
      ) { addCardState.onAddCardSelected(Unit) }
    }

    // Both customer cases reuse the right button, so a rendering that moves from AddCustomer to
    // ViewCustomer replaces its text and its callback.
    when (val updateCustomerState = rendering.updateCustomerState) {
      is ReceiptSelectionScreen.UpdateCustomerState.AddCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_add_customer)
      ) { updateCustomerState.onAddCustomerSelected(Unit) }
      is ReceiptSelectionScreen.UpdateCustomerState.ViewCustomer -> buyerActionBar.setUpRightButton(
          ViewString.ResourceString(R.string.buyer_receipt_view_customer)
      ) { updateCustomerState.onViewCustomerSelected(Unit) }
      is ReceiptSelectionScreen.UpdateCustomerState.Hidden -> buyerActionBar.hideRightButton()
    }
  }

  class Factory @Inject constructor() {
    fun create(view: View): ReceiptSmsMarketingSpinnerLayoutRunner {
      return ReceiptSmsMarketingSpinnerLayoutRunner(view)
    }
  }
}
