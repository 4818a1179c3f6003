package com.squareup.noho

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.TextAppearanceSpan
import androidx.annotation.StyleRes
import com.squareup.marketfont.MarketUtils

/**
 * A span that supplies text appearance information constructed from
 * a text appearance style resource. Caller must provide a context from
 * which text appearance information will be retrieved.
 *
 * An optional [ColorStateList] takes the place of the appearance's text color.
 */
class TextAppearanceSpanCompat(
  val context: Context,
  @StyleRes appearanceId: Int,
  private val colorList: ColorStateList? = null
) : TextAppearanceSpan(context, appearanceId) {
  private val appearance = SquareTextAppearance.loadFromStyle(context, appearanceId = appearanceId)

  private val effectiveColorList: ColorStateList? get() {
    // An explicit colorList overrides the appearance's text color. If both are null, the color set
    // by super is kept.
    return colorList ?: appearance.textColor
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)

    effectiveColorList?.apply {
      // Picks the color for the paint's current drawableState, falling back to defaultColor when
      // no state matches.
      ds.color = getColorForState(ds.drawableState, defaultColor)
    }
  }

  override fun updateMeasureState(paint: TextPaint) {
    super.updateMeasureState(paint)
    // Set after super so the appearance's typeface replaces the one super applied.
    paint.typeface = appearance.getTypeface(context)
    MarketUtils.configureOptimalPaintFlags(paint)
  }
}
