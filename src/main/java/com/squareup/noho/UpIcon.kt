/*
 * Lists the up-caret icon choices, each pairing a drawable resource with the string resource used
 * as its tooltip.
 */
package com.squareup.noho

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R

/**
 * Visual representation of the icon of the up caret.
 */
enum class UpIcon(@DrawableRes val iconRes: Int, @StringRes val tooltipRes: Int) {
  BACK_ARROW(R.drawable.noho_actionbar_icon_back_arrow, R.string.content_description_back),
  X(R.drawable.noho_actionbar_icon_x, R.string.content_description_close),
  BURGER(R.drawable.noho_actionbar_icon_burger, R.string.content_description_drawer)
}
