package com.squareup.noho.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.squareup.noho.NohoPaddingDelegate
import com.squareup.sdk.reader.api.R

/**
 * Generic utils for scroll views. This class delegates by composition to NohoPaddingDelegate
 * to handle paddings definitions:
 * - Extract the attributes to get the padding type :
 *   - sqContentPaddingType
 *   - sqIsAlert
 * - Handle the NohoPaddingDelegate with those attributes
 */
internal class ScrollViewUtils {

  /**
   * Only assigned in setPadding, so reading it before that call throws.
   */
  private lateinit var paddingDelegate: NohoPaddingDelegate

  fun setPadding(
    view: FrameLayout,
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) {
    // A fresh delegate is made on each call, so state from an earlier call is dropped.
    paddingDelegate = NohoPaddingDelegate(view)

    val sa =
      context.obtainStyledAttributes(
          attrs, R.styleable.NohoScrollView, defStyleAttr, R.style.Widget_Noho_ScrollView
      )
    val contentPaddingType =
      NohoPaddingDelegate.getEnum(sa, R.styleable.NohoScrollView_sqContentPaddingType)
    val isAlert = sa.getBoolean(R.styleable.NohoScrollView_sqIsAlert, false)
    // Recycled once both values are read; the array must not be used after this.
    sa.recycle()

    paddingDelegate.setContentPadding(contentPaddingType, isAlert)
  }

  /**
   * Attributes to determine if View needs measurement fix (cf. internal method
   * `needsAdjustment(heightMeasureSpec)`) with the same behaviour as a ScrollView
   */
  interface NeedsMeasurementFix {
    fun getChildCount(): Int
    fun isFillViewport(): Boolean
  }
}
