package com.squareup.marin.widgets;

import com.squareup.glyph.GlyphTypeface;

/** The action bar of a screen, showing the config it was last given. */
public class MarinActionBar {
  private Config config = new Config.Builder().build();
  /** The view showing this action bar, if any. */
  ActionBarView view;

  public Config getConfig() {
    return config;
  }

  public void setConfig(Config config) {
    this.config = config;
    if (view != null) view.update(config);
  }

  /** What the action bar shows: its up button's glyph and text, and what the button does. */
  public static class Config {
    public final GlyphTypeface.Glyph upButtonGlyph;
    public final CharSequence upButtonText;
    /** Null when the up button is hidden. */
    public final Runnable upButtonCommand;
    public final boolean primaryButtonHidden;
    /** The bar's background drawable, or 0 to keep the view's own. */
    public final int backgroundResId;

    Config(Builder builder) {
      upButtonGlyph = builder.upButtonGlyph;
      upButtonText = builder.upButtonText;
      upButtonCommand = builder.upButtonCommand;
      primaryButtonHidden = builder.primaryButtonHidden;
      backgroundResId = builder.backgroundResId;
    }

    /** A builder that starts from this config. */
    public Builder buildUpon() {
      Builder builder = new Builder();
      builder.upButtonGlyph = upButtonGlyph;
      builder.upButtonText = upButtonText;
      builder.upButtonCommand = upButtonCommand;
      builder.primaryButtonHidden = primaryButtonHidden;
      builder.backgroundResId = backgroundResId;
      return builder;
    }

    public static class Builder {
      private GlyphTypeface.Glyph upButtonGlyph;
      private CharSequence upButtonText;
      private Runnable upButtonCommand;
      private boolean primaryButtonHidden;
      private int backgroundResId;

      /** The up button shows a back arrow and {@code text}. */
      public Builder setUpButtonTextBackArrow(CharSequence text) {
        return setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, text);
      }

      public Builder hidePrimaryButton() {
        primaryButtonHidden = true;
        return this;
      }

      public Builder setBackground(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        return this;
      }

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
