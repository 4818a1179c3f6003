/*
 * Maps a Market font weight plus bold and italic flags to a Typeface: every overload funnels into
 * the four-argument form, which picks a font resource id from the weight and flags and loads it
 * through FontsCompatKt.
 */
package com.squareup.marketfont;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.squareup.fonts.FontsCompatKt;

/**
 * Static helper class for obtaining a {@link Typeface} for a Market font weight.
 */
public final class MarketTypeface {

  public static Typeface getTypeface(Context context) {
    return getTypeface(context, MarketFont.Weight.DEFAULT);
  }

  public static Typeface getTypeface(Context context, MarketFont.Weight weight) {
    return getTypeface(context, weight, null);
  }

  public static Typeface getTypeface(Context context, MarketFont.Weight weight,
      @Nullable Typeface oldTypeface) {
    // A null old typeface counts as neither bold nor italic, so the plain face of the weight is
    // chosen.
    boolean bold = oldTypeface != null && oldTypeface.isBold();
    boolean italic = oldTypeface != null && oldTypeface.isItalic();
    return getTypeface(context, weight, bold, italic);
  }

  public static Typeface getTypeface(Context context, MarketFont.Weight weight, boolean bold,
      boolean italic) {
    int font = MarketFont.Weight.resourceIdFor(weight, bold, italic);
    return FontsCompatKt.getFont(context, font);
  }
}
