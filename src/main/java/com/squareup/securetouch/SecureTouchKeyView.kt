/*
 * A keypad key showing a digit with an optional subtext line beneath, centered in a vertical
 * layout, both texts taken from the view's XML attributes.
 */
package com.squareup.securetouch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.sdk.reader.api.R
import com.squareup.util.setVisibleOrGone

internal class SecureTouchKeyView constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
  init {
    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    inflate(context, R.layout.secure_touch_key_view, this)

    val digitView = findViewById<TextView>(R.id.digit)!!
    val subtextView = findViewById<TextView>(R.id.subtext)!!

    // The typed array must be recycled even if reading fails, hence the finally below.
    val keyStyles =
      context.theme.obtainStyledAttributes(attrs, R.styleable.SecureTouchKeyView, 0, 0)
    try {
      digitView.text = keyStyles.getText(R.styleable.SecureTouchKeyView_digitText)
      val subText = keyStyles.getText(R.styleable.SecureTouchKeyView_subText)
      subtextView.text = subText

      // A key without subtext drops that line entirely, so the digit alone is centered.
      subtextView.setVisibleOrGone(subText != null)
    } finally {
      keyStyles.recycle()
    }
  }
}
