package com.squareup.noho

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.annotation.Px
import androidx.annotation.StyleRes
import com.squareup.fonts.getFont
import com.squareup.sdk.reader.api.R

/**
 * Sets this drawable's bounds to its intrinsic size, left-aligned and vertically centered in [rect].
 */
internal fun Drawable.setBoundsIn(rect: Rect) {
  // Integer division; a drawable taller than rect gives a negative offset and spills evenly above
  // and below. E.g. rect height 48, intrinsic 24 gives offset 12.
  val verticalOffset = (rect.height() - intrinsicHeight) / 2

  setBounds(
      rect.left + 0,
      rect.top + verticalOffset,
      rect.left + 0 + intrinsicWidth,
      rect.top + verticalOffset + intrinsicHeight
  )
}

/**
 * Returns the width of the given [text], when drawn with this [TextPaint].
 */
@Px
internal fun TextPaint.textWidth(text: String): Int {
  val bounds = Rect()
  // Measures the inked glyph bounds, which can differ from measureText's advance width, e.g. for
  // leading or trailing spaces.
  getTextBounds(text, 0, text.length, bounds)
  return bounds.width()
}

/**
 * Builds a [TextPaint] from the font, size and color of the given text appearance.
 */
fun Context.createTextPaintFromTextAppearance(
  @StyleRes appearanceId: Int
): TextPaint {
  val newPaint = TextPaint()
  // A fresh theme, so applying the appearance style leaves the context's own theme untouched.
  val theme = resources.newTheme()
      .apply {
        applyStyle(appearanceId, true)
      }
  val attributes = theme.obtainStyledAttributes(R.styleable.NohoTextAppearance)
  try {
    with(newPaint) {
      flags = Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
      typeface = getFont(
          this@createTextPaintFromTextAppearance,
          attributes.getResourceId(R.styleable.NohoTextAppearance_android_fontFamily, Resources.ID_NULL)
      )
      // A missing size gives 0f and a missing color gives black.
      textSize = attributes.getDimension(R.styleable.NohoTextAppearance_android_textSize, 0f)
      textAlign = Paint.Align.LEFT
      style = Paint.Style.FILL
      color = attributes.getColor(R.styleable.NohoTextAppearance_android_textColor, Color.BLACK)
    }
  } finally {
    // Recycled in finally so the TypedArray is released even if font loading throws.
    attributes.recycle()
  }
  return newPaint
}

/**
 * Given left-x-position and center-y-position, draw [text] centered around those points with the given [paint].
 *
 * @param leftX The leftmost x-position that text could be drawn at.
 * @param centerY The vertical midpoint that text should be drawn at.
 * Text will be drawn above and below this point, depending on the [paint]'s dimensions.
 */
internal fun Canvas.drawTextCenteredAt(
  text: String,
  leftX: Float,
  centerY: Float,
  paint: TextPaint
) {
  // The y we draw the text at is the baseline of the characters.
  // The middle line is determined by the ascent and descent. Descent is positive, ascent is negative.
  // We add them up, div by 2 (to undo the doubling from up and down),
  // and then subtract that from the center to have a center relative to the text baseline.
  // If both ascent and descent are zero, this has no effect (will be 0);
  drawText(
      text,
      leftX,
      centerY - ((paint.ascent() + paint.descent()) / 2),
      paint
  )
}
