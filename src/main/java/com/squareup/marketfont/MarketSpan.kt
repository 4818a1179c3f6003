package com.squareup.marketfont

import android.content.Context
import com.squareup.fonts.FontSpan
import com.squareup.marketfont.MarketFont.Weight

/**
 * Creates a [FontSpan] for the market font of the given [weight] and
 * [typefaceStyle], for cases where Spannables are necessary.
 */
@JvmOverloads fun marketSpanFor(
  context: Context,
  weight: Weight = Weight.DEFAULT,
  typefaceStyle: Int = 0
): FontSpan =
  FontSpan(context, Weight.resourceIdFor(weight, typefaceStyle))
