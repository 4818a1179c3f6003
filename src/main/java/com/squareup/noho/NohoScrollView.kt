/*
 * A ScrollView that sets its padding through ScrollViewUtils when it is built. After the normal
 * measure pass, it measures its first child again whenever needsAdjustment accepts the height
 * spec.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.squareup.noho.utils.ScrollViewUtils
import com.squareup.noho.utils.ScrollViewUtils.NeedsMeasurementFix
import com.squareup.noho.utils.needsAdjustment
import com.squareup.noho.utils.onMeasureAdjustment
import com.squareup.sdk.reader.api.R
import kotlin.jvm.JvmOverloads

/**
 * [ScrollView] that applies [ScrollViewUtils] padding and re-measures its child when
 * [needsAdjustment] reports that the platform measurement needs fixing.
 */
class NohoScrollView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.nohoScrollViewStyle
) : ScrollView(context, attrs, defStyleAttr), NeedsMeasurementFix {

  /**
   * This runs during construction, so the padding is in place before the first measure.
   */
  private val scrollViewUtils =
    ScrollViewUtils().apply { setPadding(this@NohoScrollView, context, attrs, defStyleAttr) }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // super.onMeasure has already run, so this second pass only replaces the child's measurement
    // when the check passes.
    if (needsAdjustment(heightMeasureSpec)) {
      // Only the first child is measured, which matches ScrollView's single-child layout.
      val child = getChildAt(0)
      measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
      onMeasureAdjustment(child, widthMeasureSpec)
    }
  }
}
