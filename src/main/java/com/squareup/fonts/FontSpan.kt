/*
 * Span that applies a font resource for both measuring and drawing text. The Typeface loads lazily
 * on first use, and anti-aliasing and subpixel flags are added each time it is applied.
 */
package com.squareup.fonts

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan
import androidx.core.content.res.ResourcesCompat

/**
 * Applies a custom font to text.
 */
class FontSpan(context: Context, private val fontId: Int) :
  TypefaceSpan(UNUSED_FAMILY) {
  /**
   * Only the application context is kept, so the span does not hold the passed-in context.
   */
  private val appContext: Context = context.applicationContext
  /**
   * A null font turns into a NullPointerException on first access.
   */
  private val font: Typeface by lazy { ResourcesCompat.getFont(appContext, fontId)!! }

  override fun updateMeasureState(paint: TextPaint) {
    applyFont(paint)
  }

  override fun updateDrawState(ds: TextPaint) {
    applyFont(ds)
  }

  private fun applyFont(paint: Paint) {
    paint.typeface = font
    paint.configureOptimalTextFlags()
  }
}
