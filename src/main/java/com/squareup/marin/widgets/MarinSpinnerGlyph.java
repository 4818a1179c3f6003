package com.squareup.marin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner that turns into a check mark once the work it waits for has succeeded. */
public class MarinSpinnerGlyph extends FrameLayout {
  private final ProgressBar spinner;
  private final TextView check;

  public MarinSpinnerGlyph(Context context, AttributeSet attrs) {
    super(context, attrs);
    spinner = new ProgressBar(context);
    addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));
    check = new TextView(context);
    check.setText("\u2713");
    check.setTextSize(40);
    check.setVisibility(GONE);
    addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));
  }

  /** Fades the spinner out and the check mark in. */
  public void transitionToSuccess() {
    int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    spinner.animate().alpha(0f).setDuration(duration).withEndAction(() -> spinner.setVisibility(GONE));
    check.setAlpha(0f);
    check.setVisibility(VISIBLE);
    check.animate().alpha(1f).setDuration(duration);
  }
}
