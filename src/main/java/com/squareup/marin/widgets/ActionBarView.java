package com.squareup.marin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;

/**
 * The view of a {@link MarinActionBar}: its up button (glyph and text), which runs the config's
 * command when tapped and is hidden when the config has none.
 */
public class ActionBarView extends LinearLayout {
  private final MarinActionBar presenter = new MarinActionBar();
  private final SquareGlyphView upGlyph;
  private final MarketTextView upText;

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
    addView(upText);
    presenter.view = this;
    update(null);
  }

  public MarinActionBar getPresenter() {
    return presenter;
  }

  /** Shows {@code config}; called by the presenter each time its config changes. */
  void update(@Nullable MarinActionBar.Config config) {
    final Runnable command = config == null ? null : config.upButtonCommand;
    int visibility = command == null ? GONE : VISIBLE;
    upGlyph.setVisibility(visibility);
    upText.setVisibility(visibility);
    if (config == null) return;
    if (config.backgroundResId != 0) setBackgroundResource(config.backgroundResId);
    upGlyph.setGlyph(config.upButtonGlyph);
    upText.setText(config.upButtonText);
    OnClickListener listener = command == null ? null : v -> command.run();
    upGlyph.setOnClickListener(listener);
    upText.setOnClickListener(listener);
  }
}
