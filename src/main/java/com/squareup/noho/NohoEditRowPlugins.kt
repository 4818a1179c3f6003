/*
 * Supplies pieces for NohoEditRow: an eye drawable for password fields whose tint follows view
 * state, a clear IconPlugin on the END side with an optional tint, and an END plugin size with
 * both size values set to zero.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.squareup.sdk.reader.api.R
import com.squareup.util.getDrawableCompat

private const val EDIT_DESCRIPTION = "edit"

internal val INVISIBLE_SIZE =
  NohoEditRow.PluginSize(NohoEditRow.Side.END, 0, 0)

fun passwordIcon(context: Context): Drawable {
  val eyeColorStateList =
    context.resources.getColorStateList(R.color.noho_edit_view_password_color)
  val shownIcon: VectorDrawableCompat =
    context.getDrawableCompat(R.drawable.ui_eye_24)
        .apply {
          // SRC_ATOP paints the tint only where the vector is opaque, so the color state list sets
          // the eye's color for each view state.
          setTintMode(PorterDuff.Mode.SRC_ATOP)
          setTintList(eyeColorStateList)
        }
  return shownIcon
}

internal fun Context.iconPluginForClear(@ColorInt iconTintColor: Int) =
  IconPlugin(
      this,
      NohoEditRow.Side.END,
      R.drawable.icon_x, R.dimen.noho_edit_default_margin
  ).apply {
    // A transparent color means no tint is applied.
    if (iconTintColor != Color.TRANSPARENT) {
      drawable.setTint(iconTintColor)
      drawable.setTintMode(PorterDuff.Mode.SRC_ATOP)
    }
  }
