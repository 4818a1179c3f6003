/*
 * A circle with initials, inflated from a layout. The text and weight are set through setText, and
 * the fill color is routed to an inner frame's drawable.
 */
package com.squareup.ui.crm.rows

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.squareup.marketfont.MarketFont
import com.squareup.marketfont.MarketTextView
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

class InitialCircleView(
  context: Context,
  attrs: AttributeSet
) : FrameLayout(context, attrs) {

  /**
   * Inflates before the findById property initializers below run; Kotlin runs them in source
   * order.
   */
  init {
    inflate(context, R.layout.crm_v2_intial_circle_view, this)
  }

  private val textView: MarketTextView = findById(R.id.crm_initial_circle_text)
  private val childFrame: FrameLayout = findById(R.id.crm_initial_circle_frame_layout)

  fun setText(text: String, italic: Boolean) {
    textView.text = text
    // The italic flag picks the LIGHT weight, otherwise MEDIUM.
    textView.setWeight(if (italic) MarketFont.Weight.LIGHT else MarketFont.Weight.MEDIUM)
  }

  /**
   * Colors only the inner frame's background, and only when it is a GradientDrawable; otherwise
   * the call does nothing, and this view's own background is never changed.
   */
  override fun setBackgroundColor(@ColorInt color: Int) {
    (childFrame.background as? GradientDrawable)?.setColor(color)
  }
}
