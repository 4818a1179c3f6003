/*
 * Layout view for the deposit result card. It injects its presenter from the screen's component,
 * hands itself to the presenter once inflated and drops itself on detach. Until a result arrives
 * only the progress bar shows; the success and failure methods call progressComplete to swap in
 * the action bar, message and done button. The up button, the done button and the back key all
 * lead to presenter.finish.
 */
package com.squareup.ui.instantdeposits;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.Debouncers;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.marketfont.MarketButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class InstantDepositsResultView extends LinearLayout implements HandlesBack {

  private MarketButton doneButton;
  private MarinGlyphMessage glyphMessage;
  private ProgressBar progressBar;
  private MarinActionBar actionBar;
  private MarketButton learnMoreButton;

  @Inject InstantDepositsResultPresenter presenter;

  public InstantDepositsResultView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor so that the presenter is set before onFinishInflate
    // uses it.
    Components.component(context, InstantDepositsResultScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Must run first, since every following line uses the bound widget fields.
    bindViews();

    // The action bar stays hidden until a result is shown.
    actionBar.hide();

    actionBar.showUpButton(() -> presenter.finish());

    doneButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.finish();
      }
    });

    // Called last, so the presenter's onLoad sees bound widgets and wired listeners.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    presenter.finish();
    // Returning true consumes every back press here; leaving the screen is handled by finish.
    return true;
  }

  public void onSuccess(String title) {
    progressComplete();
    glyphMessage.setTitle(title);
  }

  public void onFailure(String title, String message) {
    progressComplete();
    glyphMessage.setGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
    glyphMessage.setTitle(title);
    glyphMessage.setMessage(message);
  }

  public void showLearnMoreButton(boolean showLearnMoreButton, String title, String message) {
    // The listener is replaced on each call, so a tap reports the title and message from the
    // latest failure.
    learnMoreButton.setOnClickListener(
        Debouncers.debounce(v -> presenter.learnMore(title, message)));
    Views.setVisibleOrGone(learnMoreButton, showLearnMoreButton);
  }

  /**
   * Swaps the loading state for the result state: the progress bar is removed and the action bar,
   * message and done button are shown.
   */
  public void progressComplete() {
    actionBar.show();

    progressBar.setVisibility(GONE);
    glyphMessage.setVisibility(View.VISIBLE);
    doneButton.setVisibility(View.VISIBLE);
  }

  public void setUpButtonGlyphAndText(GlyphTypeface.Glyph glyph, CharSequence text) {
    actionBar.setUpButtonGlyphAndText(glyph, text);
  }

  private void bindViews() {
    actionBar = ActionBarView.findIn(this);
    progressBar = Views.findById(this, R.id.instant_deposits_progress);
    glyphMessage = Views.findById(this, R.id.instant_deposits_glyph_message);
    doneButton = Views.findById(this, R.id.instant_deposits_done_button);
    learnMoreButton = Views.findById(this, R.id.instant_deposits_learn_more_button);
  }
}
