/*
 * A nested scroll view whose padding is set by a ScrollViewUtils helper when it is built. After
 * each normal measure pass, if the measurement-fix check accepts the height spec, it measures its
 * first child again and passes that child to the adjustment step.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.squareup.noho.utils.ScrollViewUtils
import com.squareup.noho.utils.needsAdjustment
import com.squareup.noho.utils.onMeasureAdjustment
import com.squareup.sdk.reader.api.R

/**
 * A [NestedScrollView].
 */
class NohoNestedScrollView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = R.attr.nohoScrollViewStyle
) : NestedScrollView(context, attrs, defStyleAttr), ScrollViewUtils.NeedsMeasurementFix {

  private val scrollViewUtils = ScrollViewUtils()

  init {
    scrollViewUtils.setPadding(this, context, attrs, defStyleAttr)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // This runs after super.onMeasure, so the check and adjustment work on sizes that
    // NestedScrollView has already measured.
    if (needsAdjustment(heightMeasureSpec)) {
      val contentView = getChildAt(0)
      measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0)
      onMeasureAdjustment(contentView, widthMeasureSpec)
    }
  }
}
