/*
 * A NohoLinearLayout that reads an is-responsive flag from its style once, at construction. It
 * gives that flag and itself to a ResponsiveViewController, which is called with the same specs
 * before every linear layout measure.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import com.squareup.sdk.reader.api.R
import com.squareup.widgets.ResponsiveViewController

/**
 * A [NohoLinearLayout] that lets its [ResponsiveViewController] measure before its own
 * onMeasure call.
 */
open class NohoResponsiveLinearLayout(
  context: Context,
  attrs: AttributeSet
) : NohoLinearLayout(context, attrs, R.attr.nohoResponsiveLinearLayoutStyle) {

  private val controller: ResponsiveViewController

  init {
    val array = context.obtainStyledAttributes(
        attrs,
        R.styleable.NohoResponseLinearLayout,
        R.attr.nohoResponsiveLinearLayoutStyle,
        R.style.Widget_Noho_ResponsiveLinearLayout
    )
    // The typed array is recycled in finally, so it is returned even if the read throws. A missing
    // flag reads as false.
    val isResponsive = try {
      array.getBoolean(R.styleable.NohoResponseLinearLayout_sqIsResponsive, false)
    } finally {
      array.recycle()
    }
    controller = ResponsiveViewController(context, isResponsive, this)
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    // The controller must run before super.onMeasure.
    controller.measure(widthSpec, heightSpec)
    super.onMeasure(widthSpec, heightSpec)
  }
}
