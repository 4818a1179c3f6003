package com.squareup.glyph;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The icon font of the app. */
public final class GlyphTypeface {
  private GlyphTypeface() {
  }

  /** The icons of the font. */
  public enum Glyph {
    BACK_ARROW,
    X,
    CIRCLE_WARNING,
    USER_LARGE,
    GIFT_CARD_SMALL,
    UNBRANDED_CARD,
    RECEIPT,
    RIGHT_CARET;

    /** Every glyph, indexed by ordinal. */
    public static final List<Glyph> ALL_GLYPHS =
        Collections.unmodifiableList(Arrays.asList(values()));
  }
}
