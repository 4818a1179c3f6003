/*
 * Shows the result of saving a card to a customer: a spinner first, then a check or warning glyph,
 * title and message text, and one of two buttons. The presenter takes the view while it is
 * attached, picks which result to show and whether to animate it, and handles both buttons and the
 * back key. The four transition and set methods share one helper. That helper hides the spinner
 * and shows the glyph, either faded in or at once.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Shows a spinner while a card is saved to a customer, then a check mark (saved) or a warning
 * (not saved) with a button to leave.
 */
public class SaveCardSpinnerView extends LinearLayout implements HandlesBack {
  @Inject SaveCardSpinnerScreen.Presenter presenter;

  private ProgressBar spinner;
  private SquareGlyphView glyph;
  private TextView title;
  private TextView message;
  private View doneButton;
  private View okButton;

  public SaveCardSpinnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, SaveCardSpinnerScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    spinner = Views.findById(this, R.id.crm_save_card_spinner);
    glyph = Views.findById(this, R.id.crm_save_card_glyph);
    title = Views.findById(this, R.id.crm_save_card_title);
    message = Views.findById(this, R.id.crm_save_card_message);
    doneButton = Views.findById(this, R.id.crm_save_card_done_button);
    okButton = Views.findById(this, R.id.crm_save_card_ok_button);
    doneButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onDoneButtonClicked();
      }
    });
    okButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onOkButtonClicked();
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    // Returns the presenter's answer unchanged, so the presenter alone decides whether the back
    // press is handled.
    return presenter.onBackPressed();
  }

  void setText(CharSequence titleText, CharSequence messageText) {
    title.setText(titleText);
    message.setText(messageText);
  }

  /** Fades the result glyph in over the spinner. */
  void transitionToSuccess() {
    show(GlyphTypeface.Glyph.CIRCLE_CHECK, true);
  }

  /**
   * Shows the check at full opacity with no fade. It uses the same glyph as transitionToSuccess.
   */
  void setToSuccess() {
    show(GlyphTypeface.Glyph.CIRCLE_CHECK, false);
  }

  void transitionToFailure() {
    show(GlyphTypeface.Glyph.CIRCLE_WARNING, true);
  }

  void setToFailure() {
    show(GlyphTypeface.Glyph.CIRCLE_WARNING, false);
  }

  void showDoneButton() {
    // Exactly one of the two buttons is left visible, because this method and showOkButton each
    // hide the other button first.
    okButton.setVisibility(GONE);
    doneButton.setVisibility(VISIBLE);
  }

  void showOkButton() {
    doneButton.setVisibility(GONE);
    okButton.setVisibility(VISIBLE);
  }

  private void show(GlyphTypeface.Glyph resultGlyph, boolean animate) {
    // The spinner is hidden for either result and in either mode, so it never shows beside the
    // glyph.
    spinner.setVisibility(GONE);
    glyph.setGlyph(resultGlyph);
    glyph.setVisibility(VISIBLE);
    if (animate) {
      // Starting from alpha 0 makes the fade begin invisible, even if the glyph was already
      // showing.
      glyph.setAlpha(0f);
      glyph.animate().alpha(1f);
    } else {
      // Alpha is set explicitly rather than assumed, since an earlier animated call sets it to 0
      // before fading.
      glyph.setAlpha(1f);
    }
  }
}
