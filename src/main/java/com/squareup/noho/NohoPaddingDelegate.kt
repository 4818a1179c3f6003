package com.squareup.noho

import android.content.res.TypedArray
import android.view.View
import com.squareup.sdk.reader.api.R

/**
 * Pads a view according to the kind of content it holds (sqContentPaddingType), with the
 * narrower gutters of an alert when sqIsAlert is set.
 */
internal class NohoPaddingDelegate(private val view: View) {

  /** Values of the sqContentPaddingType attribute, in declaration order. */
  enum class ContentPaddingType {
    /** The view keeps the padding it was given. */
    NONE,
    /** Horizontal and vertical gutters around the content. */
    CONTENT
  }

  fun setContentPadding(type: ContentPaddingType, isAlert: Boolean) {
    if (type == ContentPaddingType.NONE) return
    val res = view.resources
    val horizontal = res.getDimensionPixelOffset(
        if (isAlert) R.dimen.noho_alert_gutter_horizontal else R.dimen.noho_gutter_horizontal
    )
    val vertical = res.getDimensionPixelOffset(
        if (isAlert) R.dimen.noho_alert_gutter_vertical else R.dimen.noho_gutter_vertical
    )
    view.setPadding(horizontal, vertical, horizontal, vertical)
  }

  companion object {
    fun getEnum(sa: TypedArray, index: Int): ContentPaddingType =
      ContentPaddingType.values()[sa.getInt(index, ContentPaddingType.NONE.ordinal)]
  }
}
