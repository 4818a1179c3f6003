package com.squareup.securetouch.accessibility

import android.content.res.Resources
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.securetouch.MotionReleaseEventDevOnly
import com.squareup.securetouch.MotionTouchEventDevOnly
import com.squareup.securetouch.SecureTouchPoint
import com.squareup.securetouch.SecureTouchRect
import com.squareup.util.dpToPxRounded
import kotlin.math.roundToInt

private const val MAX_DISPLAYABLE_STARS = 12

internal fun View.reportTouchEventsDevOnly(screen: AccessibleKeypadScreen) {
  setOnTouchListener { _, event ->
    when (event.action) {
      MotionEvent.ACTION_DOWN -> screen.motionTouchEventDevOnly(
          MotionTouchEventDevOnly(event.rawIntPoint())
      )
      MotionEvent.ACTION_UP -> screen.motionReleaseEventDevOnly(
          MotionReleaseEventDevOnly(event.rawIntPoint())
      )
      else -> Unit
    }
    // Returning true consumes ACTION_DOWN, so this listener also receives the matching ACTION_UP;
    // other views never see these touches.
    true
  }
}

internal val View.globalVisibleRect: SecureTouchRect
  get() = Rect().let { rect ->
    getGlobalVisibleRect(rect)
    SecureTouchRect(rect.left, rect.top, rect.right, rect.bottom)
  }

/**
 * Raw coordinates are screen-absolute, matching globalVisibleRect; toInt truncates fractions
 * toward zero.
 */
private fun MotionEvent.rawIntPoint(): SecureTouchPoint =
  SecureTouchPoint(rawX.toInt(), rawY.toInt())

internal fun ConstraintLayout.moveTo(secureTouchPoint: SecureTouchPoint) {
  // The point is an offset from the parent's center; x and y place the layout's center there.
  val container = parent as View
  x = (container.width - width) / 2f + secureTouchPoint.x
  y = (container.height - height) / 2f + secureTouchPoint.y
}

internal fun Resources.getDimensionInPx(id: Int): Int {
  // Get the dimension by the id that is passed in
  val dimension = getDimension(id)
  // The dimension is already in px; round it
  return dimension.roundToInt()
}
