package com.squareup.util

import android.view.View
import android.view.ViewTreeObserver

/**
 * Waits for [view]'s first layout with a height (and a width, unless [heightOnly]), tells [callback]
 * once and removes itself; gives up when the view is detached first.
 */
internal class LayoutListener(
  private val view: View,
  private val callback: OnMeasuredCallback,
  private val heightOnly: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

  override fun onGlobalLayout() {
    val width = view.width
    val height = view.height
    if ((heightOnly || width > 0) && height > 0) {
      remove()
      callback.onMeasured(view, width, height)
    }
  }

  override fun onViewAttachedToWindow(v: View) = Unit

  override fun onViewDetachedFromWindow(v: View) = remove()

  private fun remove() {
    val observer = view.viewTreeObserver
    if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)
    view.removeOnAttachStateChangeListener(this)
  }
}
