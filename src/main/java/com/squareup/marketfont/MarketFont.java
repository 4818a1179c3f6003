package com.squareup.marketfont;

import android.graphics.Typeface;
import androidx.annotation.FontRes;
import com.squareup.sdk.reader.api.R;

/** The Market font: its weights and the font resources that draw them. */
public final class MarketFont {
  private MarketFont() {
  }

  /** Weights of the Market font, in the order of the {@code weight} and {@code marketWeight} XML values. */
  public enum Weight {
    LIGHT,
    REGULAR,
    MEDIUM;

    public static final Weight DEFAULT = REGULAR;

    /** The font resource for {@code weight}; bold draws with the medium face. */
    @FontRes public static int resourceIdFor(Weight weight, boolean bold, boolean italic) {
      if (bold || weight == MEDIUM) {
        return italic ? R.font.market_medium_italic : R.font.market_medium;
      }
      if (italic) return R.font.market_regular_italic;
      return weight == LIGHT ? R.font.market_light : R.font.market_regular;
    }

    /** The font resource for {@code weight} and a {@link Typeface} style (BOLD, ITALIC or both). */
    @FontRes public static int resourceIdFor(Weight weight, int typefaceStyle) {
      return resourceIdFor(weight, (typefaceStyle & Typeface.BOLD) != 0,
          (typefaceStyle & Typeface.ITALIC) != 0);
    }
  }
}
