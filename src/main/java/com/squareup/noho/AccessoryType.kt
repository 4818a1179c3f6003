package com.squareup.noho

import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.squareup.sdk.reader.api.R

/**
 * The accessory icons a row can show, each with the drawable used to draw it.
 */
enum class AccessoryType(
    @DrawableRes val drawableId: Int
) {
  /**
   * Resources.ID_NULL (0) is never a valid resource, so NONE has no drawable to draw.
   */
  NONE(Resources.ID_NULL),
  DISCLOSURE(R.drawable.icon_chevron_right),
  EXPAND(R.drawable.icon_chevron_down),
  COLLAPSE(R.drawable.icon_chevron_up),
  OVERFLOW(R.drawable.ui_overflow_24)
}
