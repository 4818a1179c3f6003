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

  public void setUpButtonEnabled(boolean enabled) {
    setConfig(config.buildUpon().setUpButtonEnabled(enabled).build());
  }

  public void setUpButtonGlyphAndText(GlyphTypeface.Glyph glyph, CharSequence text) {
    setConfig(config.buildUpon().setUpButtonGlyphAndText(glyph, text).build());
  }

  public void showUpButton(Runnable command) {
    setConfig(config.buildUpon().showUpButton(command).build());
  }

  public void setPrimaryButtonEnabled(boolean enabled) {
    setConfig(config.buildUpon().setPrimaryButtonEnabled(enabled).build());
  }

  public void hidePrimaryButton() {
    setConfig(config.buildUpon().hidePrimaryButton().build());
  }

  public void setPrimaryButtonText(CharSequence text) {
    setConfig(config.buildUpon().setPrimaryButtonText(text).build());
  }

  /** Shows the primary button, which runs {@code command} when tapped. */
  public void showPrimaryButton(Runnable command) {
    setConfig(config.buildUpon().showPrimaryButton(command).build());
  }

  /** A title and no up button. */
  public void setTitleNoUpButton(CharSequence title) {
    setConfig(config.buildUpon().setTitleNoUpButton(title).build());
  }

  /** Hides the view showing this bar. */
  public void hide() {
    if (view != null) view.setVisibility(android.view.View.GONE);
  }

  public void setUpButtonTextBackArrow(CharSequence text) {
    setConfig(config.buildUpon().setUpButtonTextBackArrow(text).build());
  }

  public void setSecondaryButtonEnabled(boolean enabled) {
    setConfig(config.buildUpon().setSecondaryButtonEnabled(enabled).build());
  }

  /** Shows the view showing this bar again, after {@link #hide()}. */
  public void show() {
    if (view != null) view.setVisibility(android.view.View.VISIBLE);
  }

  /** Takes the up button away: with nothing to run, it is not shown. */
  public void hideUpButton() {
    setConfig(config.buildUpon().showUpButton(null).build());
  }

  public void setSecondaryButtonTextNoGlyph(CharSequence text) {
    setConfig(config.buildUpon().setSecondaryButtonTextNoGlyph(text).build());
  }

  /** Shows the secondary button, which runs {@code command} when tapped. */
  public void showSecondaryButton(Runnable command) {
    setConfig(config.buildUpon().showSecondaryButton(command).build());
  }

  /** Takes the secondary button away: with nothing to run, it is not shown. */
  public void hideSecondaryButton() {
    setConfig(config.buildUpon().showSecondaryButton(null).build());
  }

  /** Makes the view an action bar shows at its end (e.g. an overflow menu's icon). */
  public interface CustomViewFactory {
    android.view.View create(android.content.Context context);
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
    public final boolean upButtonEnabled;
    public final CharSequence primaryButtonText;
    /** Null when there is no primary button. */
    public final Runnable primaryButtonCommand;
    public final boolean primaryButtonEnabled;
    public final CharSequence secondaryButtonText;
    /** Null when there is no secondary button. */
    public final Runnable secondaryButtonCommand;
    public final boolean secondaryButtonEnabled;
    /** The secondary button's text color state list, or 0 for the default. */
    public final int secondaryButtonTextColorsResId;
    /** The view shown at the bar's end, or null for none. */
    public final CustomViewFactory customViewFactory;
    public final CharSequence upButtonContentDescription;
    public final CharSequence customViewContentDescription;
    /** Null when the custom view is hidden. */
    public final Runnable customViewCommand;
    /** Whether the up button's text keeps a margin at its end. */
    public final boolean upButtonTextRightPadded;

    Config(Builder builder) {
      upButtonGlyph = builder.upButtonGlyph;
      upButtonText = builder.upButtonText;
      upButtonCommand = builder.upButtonCommand;
      primaryButtonHidden = builder.primaryButtonHidden;
      backgroundResId = builder.backgroundResId;
      upButtonEnabled = builder.upButtonEnabled;
      primaryButtonText = builder.primaryButtonText;
      primaryButtonCommand = builder.primaryButtonCommand;
      primaryButtonEnabled = builder.primaryButtonEnabled;
      secondaryButtonText = builder.secondaryButtonText;
      secondaryButtonCommand = builder.secondaryButtonCommand;
      secondaryButtonEnabled = builder.secondaryButtonEnabled;
      secondaryButtonTextColorsResId = builder.secondaryButtonTextColorsResId;
      customViewFactory = builder.customViewFactory;
      upButtonContentDescription = builder.upButtonContentDescription;
      customViewContentDescription = builder.customViewContentDescription;
      customViewCommand = builder.customViewCommand;
      upButtonTextRightPadded = builder.upButtonTextRightPadded;
    }

    /** A builder that starts from this config. */
    public Builder buildUpon() {
      Builder builder = new Builder();
      builder.upButtonGlyph = upButtonGlyph;
      builder.upButtonText = upButtonText;
      builder.upButtonCommand = upButtonCommand;
      builder.primaryButtonHidden = primaryButtonHidden;
      builder.backgroundResId = backgroundResId;
      builder.upButtonEnabled = upButtonEnabled;
      builder.primaryButtonText = primaryButtonText;
      builder.primaryButtonCommand = primaryButtonCommand;
      builder.primaryButtonEnabled = primaryButtonEnabled;
      builder.secondaryButtonText = secondaryButtonText;
      builder.secondaryButtonCommand = secondaryButtonCommand;
      builder.secondaryButtonEnabled = secondaryButtonEnabled;
      builder.secondaryButtonTextColorsResId = secondaryButtonTextColorsResId;
      builder.customViewFactory = customViewFactory;
      builder.upButtonContentDescription = upButtonContentDescription;
      builder.customViewContentDescription = customViewContentDescription;
      builder.customViewCommand = customViewCommand;
      builder.upButtonTextRightPadded = upButtonTextRightPadded;
      return builder;
    }

    public static class Builder {
      private GlyphTypeface.Glyph upButtonGlyph;
      private CharSequence upButtonText;
      private Runnable upButtonCommand;
      private boolean primaryButtonHidden;
      private int backgroundResId;
      private boolean upButtonEnabled = true;
      private CharSequence primaryButtonText;
      private Runnable primaryButtonCommand;
      private boolean primaryButtonEnabled = true;
      private CharSequence secondaryButtonText;
      private Runnable secondaryButtonCommand;
      private boolean secondaryButtonEnabled = true;
      private int secondaryButtonTextColorsResId;
      private CustomViewFactory customViewFactory;
      private CharSequence upButtonContentDescription;
      private CharSequence customViewContentDescription;
      private Runnable customViewCommand;
      private boolean upButtonTextRightPadded;

      /** Takes the up button away: nothing to press. */
      public Builder hideUpButton() {
        upButtonCommand = null;
        return this;
      }

      public Builder setUpButtonTextRightPadded(boolean padded) {
        upButtonTextRightPadded = padded;
        return this;
      }

      /** The up button shows a back arrow and {@code text}. */
      public Builder setUpButtonTextBackArrow(CharSequence text) {
        return setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, text);
      }

      public Builder hidePrimaryButton() {
        primaryButtonHidden = true;
        return this;
      }

      /** The up button keeps its text and shows {@code glyph}. */
      public Builder updateUpButtonGlyph(GlyphTypeface.Glyph glyph) {
        upButtonGlyph = glyph;
        return this;
      }

      /** Takes the secondary button away: nothing to press. */
      public Builder hideSecondaryButton() {
        secondaryButtonCommand = null;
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

      /** Shows {@code title} with no up button: no glyph, and nothing to press. */
      public Builder setTitleNoUpButton(CharSequence title) {
        upButtonGlyph = null;
        upButtonText = title;
        upButtonCommand = null;
        return this;
      }

      public Builder showUpButton(Runnable command) {
        upButtonCommand = command;
        return this;
      }

      public Builder setUpButtonEnabled(boolean enabled) {
        upButtonEnabled = enabled;
        return this;
      }

      public Builder setPrimaryButtonText(CharSequence text) {
        primaryButtonText = text;
        return this;
      }

      /** Shows the primary button, which runs {@code command} when tapped. */
      public Builder showPrimaryButton(Runnable command) {
        primaryButtonHidden = false;
        primaryButtonCommand = command;
        return this;
      }

      public Builder setPrimaryButtonEnabled(boolean enabled) {
        primaryButtonEnabled = enabled;
        return this;
      }

      /** Shows the secondary button, which runs {@code command} when tapped. */
      public Builder showSecondaryButton(Runnable command) {
        secondaryButtonCommand = command;
        return this;
      }

      public Builder setSecondaryButtonEnabled(boolean enabled) {
        secondaryButtonEnabled = enabled;
        return this;
      }

      /** The secondary button shows {@code text} alone, without a glyph. */
      public Builder setSecondaryButtonTextNoGlyph(CharSequence text) {
        secondaryButtonText = text;
        return this;
      }

      public Builder setSecondaryButtonTextColors(int colorStateListResId) {
        secondaryButtonTextColorsResId = colorStateListResId;
        return this;
      }

      /** The bar's end shows the view {@code factory} makes, described for accessibility. */
      public Builder setCustomView(CustomViewFactory factory, CharSequence contentDescription) {
        customViewFactory = factory;
        customViewContentDescription = contentDescription;
        return this;
      }

      /** Shows the custom view, which runs {@code command} when tapped. */
      public Builder showCustomView(Runnable command) {
        customViewCommand = command;
        return this;
      }

      /** Takes the custom view away: with nothing to run, it is not shown. */
      public Builder hideCustomView() {
        customViewCommand = null;
        return this;
      }

      /** The up button shows {@code glyph} alone, described by {@code contentDescription}. */
      public Builder setUpButtonGlyphNoText(GlyphTypeface.Glyph glyph,
          CharSequence contentDescription) {
        upButtonGlyph = glyph;
        upButtonText = null;
        upButtonContentDescription = contentDescription;
        return this;
      }

      public Config build() {
        return new Config(this);
      }
    }
  }
}
