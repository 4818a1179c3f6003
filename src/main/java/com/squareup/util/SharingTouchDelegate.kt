package com.squareup.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Sends the touches on [bigView] to [smallView], so the small view is touched through the big one's
 * area; when [consumeOnly] is false the big view still gets the touches the small one does not take.
 */
internal class SharingTouchDelegate(
  private val bigView: View,
  private val smallView: View,
  private val consumeOnly: Boolean
) : TouchDelegate(Rect(), smallView) {

  override fun onTouchEvent(event: MotionEvent): Boolean {
    val local = MotionEvent.obtain(event)
    try {
      // The event is in the big view's coordinates; the small view wants its own.
      local.offsetLocation(
          (bigView.scrollX - smallView.left).toFloat(), (bigView.scrollY - smallView.top).toFloat()
      )
      val handled = smallView.dispatchTouchEvent(local)
      return handled || consumeOnly
    } finally {
      local.recycle()
    }
  }
}
