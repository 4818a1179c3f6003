package com.squareup.noho

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.styleAsTheme

/**
 * A set of bindings connecting weighed font families to [style][Style] attribute values found
 * within a span of text.
 *
 * For example, an app might use multiple fonts in a single font family to achieve the desired effect
 * for each different [Style]. This configuration class can transform any input [Spannable]
 * and replace its style spans with appropriate, and different, [ConcreteFontSpan] instances.
 *
 * @param fontFamily The interface by which font weight/style choices can be made.
 * @param normalWeight The weight to use in normal, non-bold spans.
 * @param boldWeight The weight to use in bold spans.
 */
class FontSelection(
  private val fontFamily: FontFamily,
  private val normalWeight: Int,
  private val boldWeight: Int
) {
  /**
   * Copy-construction from the given [all] [Params] instance.
   */
  private constructor(all: Params) : this(
      fontFamily = all.fontFamily,
      normalWeight = all.normalWeight,
      boldWeight = all.boldWeight
  )

  /**
   * Given Spannable text that includes at least one [StyleSpan] span, this method replaces each
   * such [StyleSpan] with a [ConcreteFontSpan], which uses a different [android.graphics.Typeface]
   * chosen by [getFont].
   *
   * @param context Any context.
   * @param source The text to be transformed.
   * @return A new instance of [Spannable] with the result of finding the [Typeface] indicated by
   *     style.
   */
  fun transform(
    context: Context,
    source: Spannable
  ): Spannable {
    // The copy is edited while offsets are read from the unchanged source, so removals never shift
    // the ranges being looked up.
    val output = SpannableStringBuilder(source)
    // Identify all the existing style spans and get rid of them.
    // Define the styled region using the start/end of the style span we're removing.
    val spansToRemove = source.getSpans(0, source.length, StyleSpan::class.java)
    for (styleSpan in spansToRemove) {
      val start = source.getSpanStart(styleSpan)
      val end = source.getSpanEnd(styleSpan)
      output.removeSpan(styleSpan)
      // The new span covers exactly the range the removed StyleSpan covered.
      output.setSpan(ConcreteFontSpan(getFont(context, styleSpan.style)), start, end, 0)
    }
    return output
  }

  /**
   * Find the corresponding font for the given TypefaceStyle.
   *
   * @param context used to retrieve resources.
   * @param style Non-null bitmask style, the product of any combination of [Typeface.NORMAL] or
   * [Typeface.BOLD] with [Typeface.ITALIC].
   * @return A font from which a span can be created.
   */
  fun getFont(
    context: Context,
    style: Int
  ): Typeface {
    // Infix `and` binds tighter than `!=`, so this is (style and ITALIC) != 0. Example:
    // BOLD_ITALIC (3) gives boldWeight with Style.ITALIC.
    val isItalic = style and Typeface.ITALIC != 0
    val isBold = style and Typeface.BOLD != 0
    // Any style without the BOLD bit, NORMAL included, uses normalWeight.
    val weight = if (isBold) boldWeight else normalWeight
    val fontStyle = if (isItalic) Style.ITALIC else Style.NORMAL
    return fontFamily.getFont(context, weight, fontStyle)
  }

  /**
   * A span that applies a configured [android.graphics.Typeface] to a specific span of text.
   */
  private class ConcreteFontSpan(val typeface: Typeface) : MetricAffectingSpan() {
    /**
     * Measuring uses the same typeface as drawing, so laid-out widths match what is drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
      updateDrawState(paint)
    }

    override fun updateDrawState(paint: TextPaint) {
      paint.typeface = typeface
    }
  }

  /**
   * A secondary constructor must delegate in a single expression, so the multi-step style reading
   * is done here and handed to the private constructor.
   */
  private class Params(
    context: Context,
    @StyleRes fontSelectionId: Int
  ) {
    lateinit var fontFamily: FontFamily
    /**
     * Both weights stay 0 when the style omits the attribute.
     */
    var normalWeight = 0
    var boldWeight = 0

    init {
      val theme = context.styleAsTheme(fontSelectionId)
      val styledAttributes = theme.obtainStyledAttributes(
          R.styleable.FontSelection)
      try {
        val fontFamilyId = styledAttributes.getResourceId(
            R.styleable.FontSelection_android_fontFamily, 0)
        fontFamily = FontFamily(context, fontFamilyId)

        normalWeight =
            styledAttributes.getInt(R.styleable.FontSelection_sqNormalWeight, normalWeight)
        boldWeight = styledAttributes.getInt(R.styleable.FontSelection_sqBoldWeight, boldWeight)

      } finally {
        // Recycled even if building the FontFamily throws.
        styledAttributes.recycle()
      }
    }
  }

  /**
   * @param context Any context.
   * @param fontSelectionId A style defining [R.styleable.FontSelection_android_fontFamily] and
   * the normal and bold weights.
   */
  constructor(
    context: Context,
    @StyleRes fontSelectionId: Int
  ) : this(Params(context, fontSelectionId))
}
