/*
 * Write-only properties set a view's top margin, top padding, text color or text size from a
 * resource id, and reading any of them throws.
 */
package com.squareup.util

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

inline var View.marginTopRes: Int
  get() = error("Don't use this as a getter.")
  set(@DimenRes value) {
    // Keeps the existing params when they already hold margins, otherwise builds
    // MarginLayoutParams that copy their width and height.
    val lp = layoutParams as? MarginLayoutParams ?: MarginLayoutParams(layoutParams)
    lp.topMargin = resources.getDimensionPixelSize(value)
    // Reassigning layoutParams requests a new layout, which changing lp alone would not.
    layoutParams = lp
  }

inline var View.paddingTopRes: Int
  get() = error("Don't use this as a getter.")
  set(@DimenRes value) {
    val topPadding = resources.getDimensionPixelSize(value)
    setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
  }

inline var TextView.textColorRes: Int
  get() = error("Don't use this as a getter.")
  set(@ColorRes value) = setTextColor(ContextCompat.getColor(context, value))

inline var TextView.textSizeRes: Int
  get() = error("Don't use this as a getter.")
  set(@DimenRes value) = setTextSize(
      TypedValue.COMPLEX_UNIT_PX,
      resources.getDimensionPixelSize(value).toFloat()
  )
