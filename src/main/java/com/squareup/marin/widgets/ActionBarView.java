/*
 * Draws a MarinActionBar's config as a horizontal row: up glyph, up text, secondary and primary
 * text buttons, a custom view container and a badge. The presenter it creates points back to this
 * view, so each setConfig call on it runs update. Update turns the config's null or non-null
 * commands into visibility and click listeners. The badge is driven separately, through Badgeable.
 */
package com.squareup.marin.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * The view of a {@link MarinActionBar}: its up button (glyph and text), which runs the config's
 * command when tapped and is hidden when the config has none; its text, the title, still shows.
 */
public class ActionBarView extends LinearLayout implements Badgeable {
  private final MarinActionBar presenter = new MarinActionBar();
  private final SquareGlyphView upGlyph;
  private final MarketTextView upText;
  private final MarketTextView secondaryButton;
  private final MarketTextView primaryButton;
  private final android.widget.FrameLayout customViewContainer;
  private final MarketTextView badge;
  /** The factory whose view the container holds, so the view is made once per factory. */
  @Nullable private MarinActionBar.CustomViewFactory shownCustomViewFactory;

  public ActionBarView(Context context) {
    this(context, null);
  }

  public ActionBarView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    upGlyph = new SquareGlyphView(context);
    upText = new MarketTextView(context);
    upText.setWeight(MarketFont.Weight.MEDIUM);
    addView(upGlyph);
    // Zero width with weight 1 gives the up text all leftover width, so the buttons, custom view
    // and badge sit at the bar's end.
    addView(upText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    // This is 16 dp in pixels, rounded; at density 2.0 it is 32.
    int padding = Math.round(16 * getResources().getDisplayMetrics().density);
    secondaryButton = new MarketTextView(context);
    secondaryButton.setPadding(padding, 0, padding, 0);
    primaryButton = new MarketTextView(context);
    primaryButton.setPadding(padding, 0, padding, 0);
    primaryButton.setWeight(MarketFont.Weight.MEDIUM);
    addView(secondaryButton);
    addView(primaryButton);
    customViewContainer = new android.widget.FrameLayout(context);
    addView(customViewContainer);
    badge = new MarketTextView(context);
    badge.setVisibility(GONE);
    addView(badge);
    // From here on the presenter's setConfig forwards each new config to update. The call to
    // update(null) sets the empty starting state, with the up glyph, up text and both buttons
    // gone.
    presenter.view = this;
    update(null);
  }

  /** Shows the applets' badge as text at the bar's end. */
  @Override public void showBadge(CharSequence text) {
    badge.setText(text);
    badge.setVisibility(VISIBLE);
  }

  /**
   * Both priorities look the same here: plain badge text, with the fatal one showing "!".
   */
  @Override public void showHighPriorityBadge(CharSequence text) {
    showBadge(text);
  }

  @Override public void showFatalPriorityBadge() {
    showBadge("!");
  }

  @Override public void hideBadge() {
    badge.setVisibility(GONE);
  }

  public MarinActionBar getPresenter() {
    return presenter;
  }

  /** The action bar of the {@code R.id.stable_action_bar} view inside {@code view}. */
  public static MarinActionBar findIn(View view) {
    ActionBarView actionBarView = Views.findById(view, R.id.stable_action_bar);
    return actionBarView.getPresenter();
  }

  /** Shows {@code config}; called by the presenter each time its config changes. */
  void update(@Nullable MarinActionBar.Config config) {
    final Runnable command = config == null ? null : config.upButtonCommand;
    int visibility = command == null ? GONE : VISIBLE;
    upGlyph.setVisibility(visibility);
    // The up text shows when there is a command or non-empty text, so a title survives without an
    // up button. For example, setTitleNoUpButton("Items") leaves the glyph gone and the text
    // visible.
    upText.setVisibility(command == null
        && (config == null || TextUtils.isEmpty(config.upButtonText)) ? GONE : VISIBLE);
    // The hidden flag wins over a command: passing a null command to showButton hides the primary
    // button even when a command is set.
    showButton(primaryButton, config == null || config.primaryButtonHidden ? null
        : config.primaryButtonCommand, config == null ? null : config.primaryButtonText,
        config != null && config.primaryButtonEnabled);
    showButton(secondaryButton, config == null ? null : config.secondaryButtonCommand,
        config == null ? null : config.secondaryButtonText,
        config != null && config.secondaryButtonEnabled);
    // For a null config only visibilities change; colors, background, custom view, glyph, texts
    // and listeners keep their earlier values.
    if (config == null) return;
    // A 0 id leaves the current colors in place, so a later config with 0 does not restore the
    // defaults. The background at the next check follows the same rule.
    if (config.secondaryButtonTextColorsResId != 0) {
      secondaryButton.setTextColor(
          getResources().getColorStateList(config.secondaryButtonTextColorsResId));
    }
    upGlyph.setEnabled(config.upButtonEnabled);
    upText.setEnabled(config.upButtonEnabled);
    if (config.backgroundResId != 0) setBackgroundResource(config.backgroundResId);
    showCustomView(config);
    upGlyph.setGlyph(config.upButtonGlyph);
    upGlyph.setContentDescription(config.upButtonContentDescription);
    upText.setText(config.upButtonText);
    upText.setPadding(0, 0, config.upButtonTextRightPadded
        ? Math.round(16 * getResources().getDisplayMetrics().density) : 0, 0);
    // With no command the listener is cleared, so taps on a visible title do nothing.
    OnClickListener listener = command == null ? null : v -> command.run();
    upGlyph.setOnClickListener(listener);
    upText.setOnClickListener(listener);
  }

  private void showCustomView(MarinActionBar.Config config) {
    // Factories are compared by reference. The same factory instance keeps its existing view,
    // while a different instance removes the old view and creates a new one.
    if (config.customViewFactory != shownCustomViewFactory) {
      customViewContainer.removeAllViews();
      shownCustomViewFactory = config.customViewFactory;
      if (shownCustomViewFactory != null) {
        customViewContainer.addView(shownCustomViewFactory.create(getContext()));
      }
    }
    Runnable command = config.customViewCommand;
    // The container is shown only when there is both a factory and a command; the created view
    // stays inside it while it is hidden.
    customViewContainer.setVisibility(
        command == null || config.customViewFactory == null ? GONE : VISIBLE);
    customViewContainer.setContentDescription(config.customViewContentDescription);
    customViewContainer.setOnClickListener(command == null ? null : v -> command.run());
  }

  private static void showButton(MarketTextView button, @Nullable Runnable command,
      @Nullable CharSequence text, boolean enabled) {
    // Visibility follows the command alone. Text and enabled state are still set on a hidden
    // button, so they are ready when a command arrives.
    button.setVisibility(command == null ? GONE : VISIBLE);
    button.setText(text);
    button.setEnabled(enabled);
    button.setOnClickListener(command == null ? null : v -> command.run());
  }
}
