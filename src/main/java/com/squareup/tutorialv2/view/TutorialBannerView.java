/*
 * Displays tutorial content as a banner inside the normal layout rather than as a popup.
 * onFinishInflate looks up the child views, the TutorialView setters then fill in text, colors and
 * button listeners, and show and hide only toggle this view's own visibility. Every change to the
 * progress text or to either button's visibility is followed by resetBaselineVisibility, which
 * works out the baseline spacer's visibility and top padding from those three children.
 * onFinishInflate must run before any setter, because the child fields stay null until it does.
 */
package com.squareup.tutorialv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.squareup.debounce.Debouncers;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.tutorialv2.TutorialState;
import com.squareup.util.Strings;
import com.squareup.util.Views;

/**
 * A tutorial shown as a banner.
 */
public class TutorialBannerView extends ConstraintLayout implements TutorialView {

  private TextView contentText;
  private TextView progressText;
  private SquareGlyphView closeButton;
  private MarketButton primaryButton;
  private MarketButton secondaryButton;
  private View baseline;

  public TutorialBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    contentText = Views.findById(this, R.id.tutorial2_content);
    progressText = Views.findById(this, R.id.tutorial2_progress_text);
    closeButton = Views.findById(this, R.id.tutorial2_cancel);
    primaryButton = Views.findById(this, R.id.tutorial2_primary_button);
    secondaryButton = Views.findById(this, R.id.tutorial2_secondary_button);
    baseline = Views.findById(this, R.id.tutorial2_baseline);
    // Run once after lookup so the baseline already matches the inflated visibility of the
    // progress text and buttons before any setter is called.
    resetBaselineVisibility();
  }

  @Override public void setOnInteractionListener(@Nullable OnInteractionListener listener) {
    // Each call replaces both click listeners; with a null listener, taps on the close button or
    // the banner do nothing.
    closeButton.setOnClickListener(Debouncers.debounceRunnable(() -> {
      if (listener != null) {
        listener.onDismissed();
      }
    }));

    // The view itself is the whole banner.
    this.setOnClickListener(Debouncers.debounceRunnable(() -> {
      if (listener != null) {
        listener.onTapped();
      }
    }));
  }

  @Override public void setViewBackgroundColor(@ColorRes int colorRes) {
    @ColorInt
    int color = ContextCompat.getColor(getContext(), colorRes);
    // The same color is applied to the banner background and to both buttons' text, so button text
    // always follows the banner color.
    super.setBackgroundColor(color);
    primaryButton.setTextColor(color);
    secondaryButton.setTextColor(color);
  }

  @Override public void setCloseButtonColor(@ColorRes int colorRes) {
    @ColorInt
    int color = ContextCompat.getColor(getContext(), colorRes);
    closeButton.setGlyphColor(color);
  }

  @Override public void setContentText(CharSequence text) {
    contentText.setText(text);
  }

  @Override public void setContentText(@StringRes int text) {
    contentText.setText(text);
  }

  @Override public void setStepsText(CharSequence text) {
    progressText.setText(text);
    // Visibility must be updated before resetBaselineVisibility, because that method reads the
    // progress text's current visibility.
    Views.setVisibleOrGone(progressText, !Strings.isBlank(text));
    resetBaselineVisibility();
  }

  /**
   * The banner sits in the layout, so the anchor and position arguments are ignored and a null
   * position is accepted.
   */
  @Override public void show(View anchor, @Nullable TutorialState.TooltipPosition unused) {
    this.setVisibility(VISIBLE);
  }

  @Override public void hide() {
    this.setVisibility(GONE);
  }

  @Override
  public void setPrimaryButton(@StringRes int text, OnClickListener clickListener) {
    primaryButton.setText(text);
    primaryButton.setOnClickListener(Debouncers.debounce(clickListener));
    // The button is made visible before the baseline is recomputed, so the recomputation sees the
    // button as showing.
    primaryButton.setVisibility(VISIBLE);
    resetBaselineVisibility();
  }

  @Override public void hidePrimaryButton() {
    primaryButton.setVisibility(GONE);
    resetBaselineVisibility();
  }

  @Override
  public void setSecondaryButton(@StringRes int text, OnClickListener clickListener) {
    secondaryButton.setText(text);
    secondaryButton.setOnClickListener(Debouncers.debounce(clickListener));
    secondaryButton.setVisibility(VISIBLE);
    resetBaselineVisibility();
  }

  @Override public void hideSecondaryButton() {
    secondaryButton.setVisibility(GONE);
    resetBaselineVisibility();
  }

  /**
   * Three cases follow from the children's visibility. For example, with the progress text visible
   * and both buttons GONE, the baseline becomes INVISIBLE with zero padding; with either button
   * visible it becomes INVISIBLE with a noho_gap_20 top padding, whatever the progress text is
   * doing.
   */
  private void resetBaselineVisibility() {
    boolean progressHidden = progressText.getVisibility() == GONE;
    boolean buttonsHidden =
        primaryButton.getVisibility() == GONE && secondaryButton.getVisibility() == GONE;
    // If neither the progress text nor any button is showing, hide the whole baseline.
    if (buttonsHidden && progressHidden) {
      // GONE removes the spacer from the layout entirely, whereas INVISIBLE still takes up its
      // space.
      baseline.setVisibility(GONE);
    } else if (buttonsHidden) {
      // Only the progress text is showing: keep an invisible, unpadded spacer.
      baseline.setVisibility(INVISIBLE);
      baseline.setPadding(0, 0, 0, 0);
    } else {
      // Buttons are showing: keep an invisible spacer with a top gap.
      baseline.setVisibility(INVISIBLE);
      baseline.setPadding(0, getResources().getDimensionPixelSize(R.dimen.noho_gap_20), 0, 0);
    }
  }
}
