package com.squareup.marin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;

/**
 * A spinner that turns into a check mark once the work it waits on has succeeded: the progress
 * screens of the buyer flow show it while a payment is authorized.
 */
public class MarinSpinnerGlyph extends FrameLayout {
  private static final long SUCCESS_FADE_MS = 300L;

  private final ProgressBar spinner;
  private final SquareGlyphView successGlyph;

  public MarinSpinnerGlyph(Context context, AttributeSet attrs) {
    super(context, attrs);
    spinner = new ProgressBar(context);
    addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));
    successGlyph = new SquareGlyphView(context);
    successGlyph.setGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
    successGlyph.setVisibility(INVISIBLE);
    addView(successGlyph, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));
  }

  /** Fades from the spinner to the check mark. */
  public void transitionToSuccess() {
    successGlyph.setAlpha(0f);
    successGlyph.setVisibility(VISIBLE);
    successGlyph.animate().alpha(1f).setDuration(SUCCESS_FADE_MS);
    spinner.animate().alpha(0f).setDuration(SUCCESS_FADE_MS)
        .withEndAction(() -> spinner.setVisibility(INVISIBLE));
  }

  /** Shows the check mark at once, with no spinner. */
  public void setToSuccess() {
    spinner.animate().cancel();
    successGlyph.animate().cancel();
    spinner.setVisibility(INVISIBLE);
    successGlyph.setAlpha(1f);
    successGlyph.setVisibility(VISIBLE);
  }
}
