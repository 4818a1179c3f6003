package com.squareup.glyph;

/** The icon font of the app. */
public final class GlyphTypeface {
  private GlyphTypeface() {
  }

  /** The icons of the font. */
  public enum Glyph {
    BACK_ARROW,
    X
  }
}
