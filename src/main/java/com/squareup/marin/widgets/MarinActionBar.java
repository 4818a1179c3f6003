package com.squareup.marin.widgets;

import com.squareup.glyph.GlyphTypeface;

/** The action bar of a screen, showing the config it was last given. */
public class MarinActionBar {
  private Config config;

  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  /** What the action bar shows: its up button's glyph and text, and what the button does. */
  public static class Config {
    public final GlyphTypeface.Glyph upButtonGlyph;
    public final CharSequence upButtonText;
    /** Null when the up button is hidden. */
    public final Runnable upButtonCommand;

    Config(Builder builder) {
      upButtonGlyph = builder.upButtonGlyph;
      upButtonText = builder.upButtonText;
      upButtonCommand = builder.upButtonCommand;
    }

    public static class Builder {
      private GlyphTypeface.Glyph upButtonGlyph;
      private CharSequence upButtonText;
      private Runnable upButtonCommand;

      public Builder setUpButtonGlyphAndText(GlyphTypeface.Glyph glyph, CharSequence text) {
        upButtonGlyph = glyph;
        upButtonText = text;
        return this;
      }

      public Builder showUpButton(Runnable command) {
        upButtonCommand = command;
        return this;
      }

      public Config build() {
        return new Config(this);
      }
    }
  }
}
