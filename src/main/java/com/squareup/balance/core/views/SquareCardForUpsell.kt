/*
 * Shows the upsell card layout inside this frame. The embedded card preview gets a sample name and
 * signature, and a click hook is exposed for the primary action button.
 */
package com.squareup.balance.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.squareup.balance.core.views.cardpreview.SquareCardPreview
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoButton
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

class SquareCardForUpsell @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val actionButton: NohoButton

  init {
    inflate(context, R.layout.square_card_for_upsell, this)

    with(findById<SquareCardPreview>(R.id.square_card_upsell_preview)) {
      setName(resources.getString(R.string.square_card_upsell_sample_name))
      setSignature(R.drawable.square_card_sample_signature)
    }

    // This lookup only works after the layout has been inflated above, so it must stay after the
    // inflate call.
    actionButton = findById(R.id.square_card_primary_action_button)
  }

  /**
   * Each call installs a new listener on the button, which replaces any earlier one. The listener
   * runs from doClick of the DebouncedOnClickListener rather than directly from a raw click.
   */
  fun onPrimaryActionClickListener(listener: () -> Unit) {
    actionButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        listener()
      }
    })
  }
}
