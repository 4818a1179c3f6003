package com.squareup.noho

import android.content.Context
import android.graphics.Typeface
import android.util.SparseIntArray
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.squareup.sdk.reader.api.R
import java.util.EnumMap
import org.xmlpull.v1.XmlPullParser

/**
 * An immutable configuration that can be used to [getFont] given an integer text weight value.
 *
 * The fonts are read from a `<font-family>` resource whose `<font>` children declare
 * `android:font`, `android:fontStyle` and `android:fontWeight`.
 *
 * @param context Any context.
 */
class FontFamily(context: Context, @FontRes fontFamilyId: Int) {
  /**
   * Per style, maps a weight to a font resource id.
   */
  private val weights: MutableMap<Style, SparseIntArray> = EnumMap(Style::class.java)

  /** Read the font resource ids of all of a family's weights and [Style]s from resources. */
  init {
    // Every style gets an array up front, so the `!!` lookups below never hit a missing key.
    for (style in Style.values()) {
      weights[style] = SparseIntArray(4)
    }

    val resources = context.resources
    val parser = resources.getXml(fontFamilyId)
    try {
      val visitor = TagVisitor(parser, parser)
      check(visitor.parser.next() == XmlPullParser.START_DOCUMENT) {
        "Not at beginning of visitRoot"
      }
      check(visitor.parser.nextChildTag()) { "No root element found" }
      require(visitor.parser.name == "font-family") {
        "Root differs: ${visitor.parser.name} != font-family"
      }
      if (visitor.parser.nextChildTag()) {
        do {
          if (visitor.parser.name == "font") {
            var fontStyle = Style.NORMAL
            // A font with no fontWeight attribute is stored under weight 0.
            var fontWeight = 0
            @FontRes var fontId = 0
            visitor.visitStyledAttributes(context.theme, R.styleable.FontFamilyFont) {
              when (name) {
                "fontStyle"
                -> fontStyle = toStyle(
                    styled.getInt(
                        R.styleable.FontFamilyFont_fontStyle, Style.NORMAL.attributeValue))
                "fontWeight"
                -> fontWeight =
                    styled.getInt(R.styleable.FontFamilyFont_fontWeight, fontWeight)
                "font"
                -> fontId = styled.getResourceId(R.styleable.FontFamilyFont_font, 0)
              }
            }
            // SparseIntArray.put replaces, so a later font with the same style and weight
            // overrides an earlier one.
            weights[fontStyle]!!.put(fontWeight, fontId)
          }
        } while (visitor.parser.nextSiblingTag())
      }
    } finally {
      // Runs even when a check or require above throws.
      parser.close()
    }
  }

  /**
   * Of the cached weight/style/[android.graphics.Typeface]s, get the one with the given weight,
   * which defaults to [Style.NORMAL].
   *
   * @param context Any context.
   * @param weight The weight to match.
   * @param style The style to match.
   * @throws NullPointerException if a typeface cannot be found for the given parameters.
   */
  fun getFont(
    context: Context,
    weight: Int,
    style: Style = Style.NORMAL
  ): Typeface {
    val weights = weights[style]!!
    // SparseIntArray.get returns 0 for an unregistered weight; there is no nearest-weight
    // fallback.
    return ResourcesCompat.getFont(context, weights.get(weight))!!
  }
}
