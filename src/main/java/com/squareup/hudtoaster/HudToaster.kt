package com.squareup.hudtoaster

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.glyph.GlyphTypeface

interface HudToaster {
  /**
   * Toasts a short message with a 1-line title and a short message and an icon.
   */
  fun toastShortHud(
    @DrawableRes drawableId: Int,
    title: CharSequence?,
    message: CharSequence?
  ): Boolean

  fun toastShortHud(
    glyph: GlyphTypeface.Glyph,
    title: CharSequence?,
    message: CharSequence?
  ): Boolean

  @Deprecated("Glyphs are being deprecated. Hud toasts should use Drawables.")
  fun toastShortHud(
    glyph: GlyphTypeface.Glyph,
    @StringRes titleId: Int,
    @StringRes messageId: Int
  ): Boolean

  /**
   * Toasts a short message with a 1-line title and a short message and an icon.
   */
  fun toastShortHud(
    @DrawableRes drawableId: Int,
    @StringRes titleId: Int,
    @StringRes messageId: Int
  ): Boolean

  /**
   * Toasts a long message with a 1-line title and a short message.
   */
  fun toastLongHud(
    glyph: GlyphTypeface.Glyph,
    title: CharSequence?,
    message: CharSequence?
  ): Boolean

  /**
   * Toasts a long message with a 1-line title and a short message.
   */
  fun toastLongHud(
    glyph: GlyphTypeface.Glyph,
    @StringRes titleId: Int,
    @StringRes messageId: Int
  ): Boolean

  /**
   * Toasts a short message with a 1-line title and a short message and an
   * icon.
   */
  fun toastShortHud(bundle: ToastBundle): Boolean
  /**
   * Shows an already built hud view for the given duration.
   */
  fun doToast(
    hud: View,
    duration: Int
  ): Boolean

  /**
   * Cancels the toast that is currently showing, if there is one.
   */
  fun cancel()

  /**
   * Supplies the glyph and string ids for toastShortHud(bundle).
   */
  interface ToastBundle {
    fun glyph(): GlyphTypeface.Glyph

    @StringRes fun titleId(): Int

    @StringRes fun messageId(): Int
  }

  companion object {
    /**
     * Android never gives 0 to a real resource, so 0 can mark a missing title or message id.
     */
    @StringRes const val NO_STRING_ID = 0
  }
}
