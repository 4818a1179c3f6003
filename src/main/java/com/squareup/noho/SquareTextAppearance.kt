package com.squareup.noho

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.annotation.StyleRes
import com.squareup.fonts.getFont
import com.squareup.sdk.reader.api.R

/**
 * Text appearance attributes with an optional [fontSelection]. When that gives no font,
 * [getTypeface] falls back to the legacy font family resource [legacyFontId].
 */
data class SquareTextAppearance(
  val fontSelection: FontSelection?,
  // As defined by Typeface.
  val textStyle: Int,
  val textSize: Float,
  val textColor: ColorStateList? = null,
  val textAllCaps: Boolean = false,
  val letterSpacing: Float = 0f,
  val legacyFontId: Int = 0
) {
  companion object {
    /**
     * Loads resources from standard TextAppearance resource, with specific
     * handling for [custom attributes][R.styleable.ExtraTextAppearance], like sqFontSelection.
     */
    @JvmOverloads
    fun loadFromStyle(
      context: Context,
      attrs: AttributeSet? = null,
      @StyleRes appearanceId: Int
    ): SquareTextAppearance {
      // Attributes given in attrs override those from the appearanceId style.
      val a = context.obtainStyledAttributes(
          attrs, R.styleable.ExtraTextAppearance, 0, appearanceId
      )
      try {
        val fontResId = a.getResourceId(R.styleable.ExtraTextAppearance_sqFontSelection, 0)
        // A resource id of 0 means the attribute is absent, so there is no font selection.
        val fontSelection = if (fontResId != 0) FontSelection(context, fontResId) else null
        val fontId = a.getResourceId(R.styleable.ExtraTextAppearance_android_fontFamily, 0)
        val textStyle = if (fontId != 0) {
          // Mimic TextAppearance.fontFamily by ignoring textStyle attribute
          // if a fontFamily is found.
          Typeface.NORMAL
        } else {
          a.getInt(R.styleable.ExtraTextAppearance_android_textStyle, Typeface.NORMAL)
        }
        // Text size is rounded to whole pixels before becoming a float; a missing size gives 0f
        // and a missing color gives null.
        return SquareTextAppearance(
            fontSelection,
            textStyle,
            a.getDimensionPixelSize(
                R.styleable.ExtraTextAppearance_android_textSize, 0
            ).toFloat(),
            a.getColorStateList(R.styleable.ExtraTextAppearance_android_textColor),
            a.getBoolean(R.styleable.ExtraTextAppearance_android_textAllCaps, false),
            a.getFloat(R.styleable.ExtraTextAppearance_android_letterSpacing, 0f),
            fontId
        )
      } finally {
        // Recycled in finally, so the typed array is released even if building the FontSelection
        // throws.
        a.recycle()
      }
    }
  }

  /**
   * Requests the correct typeface for the current font style, or falls back to the legacy font.
   */
  fun getTypeface(context: Context): Typeface? {
    // The font selection takes precedence; the legacy font is used only when there is no selection
    // or it yields no font.
    val font = fontSelection?.getFont(context, textStyle)
    if (font != null) return font

    return if (legacyFontId != 0) context.getFont(legacyFontId) else null
  }
}
