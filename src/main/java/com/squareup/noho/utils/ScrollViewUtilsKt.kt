@file:JvmName("ScrollViewUtilsKt")

package com.squareup.noho.utils

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Build.VERSION_CODES.N
import android.view.View
import android.view.View.MeasureSpec as MeaSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import com.squareup.noho.utils.ScrollViewUtils.NeedsMeasurementFix

/**
 * Returns true if the child of the current scroll view may need to be measured again to fill
 * the viewport, taking into account the padding and margins.
 * Those scrollViews will apply a fix at onMeasure level.
 */
internal fun NeedsMeasurementFix.needsAdjustment(heightMeasureSpec: Int): Boolean {
  // From N onward this always returns false, so the child is never measured a second time.
  if (SDK_INT < N) {
    if (!isFillViewport()) {
      // The measured child if fillViewport is false is already measured well.  Only touch
      // it if fillViewport is true.
      return false
    }

    val heightMeasureMode = MeaSpec.getMode(heightMeasureSpec)
    if (heightMeasureMode == MeaSpec.UNSPECIFIED) {
      return false
    }

    // With no child there is nothing to measure again.
    return getChildCount() > 0
  }

  return false
}

internal fun FrameLayout.onMeasureAdjustment(child: View, widthMeasureSpec: Int) {
  val targetSdkVersion = context.applicationInfo.targetSdkVersion
  // Throws if the child's layout params are not FrameLayout.LayoutParams.
  val lp = child.layoutParams as FrameLayout.LayoutParams
  val horizontalPadding: Int
  val verticalPadding: Int
  // Child margins reduce the space only when the app targets M or later; older targets subtract
  // just this view's padding.
  if (targetSdkVersion >= M) {
    horizontalPadding = paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
    verticalPadding = paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin
  } else {
    horizontalPadding = paddingLeft + paddingRight
    verticalPadding = paddingTop + paddingBottom
  }
  // Example: measuredHeight 500 and verticalPadding 40 give 460. A 300-high child is measured
  // again at exactly 460, while one 460 or taller is left alone.
  val childHeightMeasureSpec =
    (measuredHeight - verticalPadding).let {
      if (child.measuredHeight < it) {
        MeaSpec.makeMeasureSpec(it, MeaSpec.EXACTLY)
      } else {
        return
      }
    }
  val childWidthMeasureSpec =
    ViewGroup.getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width)

  child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
}
