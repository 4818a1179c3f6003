package com.squareup.ui.main.errors;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.glyph.GlyphTypeface;

/**
 * What a warning screen shows: a glyph (or a vector drawable), a title and message (localized
 * text or string ids), whether an 'x' cancels it, its two buttons, and an optional timeout after
 * which {@code timeoutBehavior} runs. Immutable; made with {@link Builder}.
 */
public final class WarningScreenData {
  @Nullable final GlyphTypeface.Glyph glyph;
  @Nullable @DrawableRes final Integer vectorId;
  @Nullable final String localizedTitle;
  @StringRes final int titleId;
  @Nullable final String localizedMessage;
  @Nullable @StringRes final Integer messageId;
  final boolean cancellable;
  @Nullable final WarningScreenButtonConfig defaultButton;
  @Nullable final WarningScreenButtonConfig topAlternativeButton;
  /** Milliseconds until {@link #timeoutBehavior} runs; null for none. */
  @Nullable final Long timeout;
  final WarningScreenButtonConfig.ButtonBehaviorType timeoutBehavior;

  private WarningScreenData(Builder builder) {
    glyph = builder.glyph;
    vectorId = builder.vectorId;
    localizedTitle = builder.localizedTitle;
    titleId = builder.titleId;
    localizedMessage = builder.localizedMessage;
    messageId = builder.messageId;
    cancellable = builder.cancellable;
    defaultButton = builder.defaultButton;
    topAlternativeButton = builder.topAlternativeButton;
    timeout = builder.timeout;
    timeoutBehavior = builder.timeoutBehavior;
  }

  public Builder buildUpon() {
    Builder builder = new Builder();
    builder.glyph = glyph;
    builder.vectorId = vectorId;
    builder.localizedTitle = localizedTitle;
    builder.titleId = titleId;
    builder.localizedMessage = localizedMessage;
    builder.messageId = messageId;
    builder.cancellable = cancellable;
    builder.defaultButton = defaultButton;
    builder.topAlternativeButton = topAlternativeButton;
    builder.timeout = timeout;
    builder.timeoutBehavior = timeoutBehavior;
    return builder;
  }

  public static final class Builder {
    private GlyphTypeface.Glyph glyph = GlyphTypeface.Glyph.CIRCLE_WARNING;
    private Integer vectorId;
    private String localizedTitle;
    private int titleId;
    private String localizedMessage;
    private Integer messageId;
    private boolean cancellable = true;
    private WarningScreenButtonConfig defaultButton;
    private WarningScreenButtonConfig topAlternativeButton;
    private Long timeout;
    private WarningScreenButtonConfig.ButtonBehaviorType timeoutBehavior =
        WarningScreenButtonConfig.ButtonBehaviorType.DISMISS;

    public Builder glyph(GlyphTypeface.Glyph glyph) {
      this.glyph = glyph;
      return this;
    }

    /** Shows the drawable instead of a glyph. */
    public Builder vector(@DrawableRes int vectorId) {
      this.glyph = null;
      this.vectorId = vectorId;
      return this;
    }

    public Builder title(@StringRes int titleId) {
      this.titleId = titleId;
      return this;
    }

    public Builder title(String localizedTitle) {
      this.localizedTitle = localizedTitle;
      return this;
    }

    public Builder message(@StringRes int messageId) {
      this.messageId = messageId;
      return this;
    }

    public Builder message(String localizedMessage) {
      this.localizedMessage = localizedMessage;
      return this;
    }

    public Builder cancellable(boolean cancellable) {
      this.cancellable = cancellable;
      return this;
    }

    /** The bottom button: enabled and visible, labelled {@code textId}. */
    public Builder defaultButton(WarningScreenButtonConfig.ButtonBehaviorType behavior,
        @StringRes int textId) {
      this.defaultButton = new WarningScreenButtonConfig(behavior, textId);
      return this;
    }

    /** The top button: enabled and visible, labelled {@code textId}. */
    public Builder topAlternativeButton(WarningScreenButtonConfig.ButtonBehaviorType behavior,
        @StringRes int textId) {
      this.topAlternativeButton = new WarningScreenButtonConfig(behavior, textId);
      return this;
    }

    /** After {@code timeoutMillis} the screen does what {@code behavior} says. */
    public Builder timeout(long timeoutMillis,
        WarningScreenButtonConfig.ButtonBehaviorType behavior) {
      this.timeout = timeoutMillis;
      this.timeoutBehavior = behavior;
      return this;
    }

    public WarningScreenData build() {
      return new WarningScreenData(this);
    }
  }
}
