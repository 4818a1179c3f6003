/*
 * Renders the instant deposit row of the activity list, with its content decided by
 * TransactionsHistoryListPresenter. After inflation it binds its child views and builds a
 * debounced click stream. On attach, updateView subscribes to the presenter's runner snapshots and
 * hands each snapshot back to the presenter, which draws the row through the public setters.
 * Clicks are paired with the latest snapshot before reaching the presenter, and every subscription
 * is cleared on detach.
 */
package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.squareup.dagger.Components;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.LinkSpan;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.MessageView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import kotlin.Unit;

/** Displays a row in the activity list to perform an instant deposit. */
public class InstantDepositRowView extends FrameLayout {

  /**
   * Injected in the constructor, so the context must reach a TransactionsHistoryScreen.Component.
   */
  @Inject TransactionsHistoryListPresenter presenter;

  /**
   * Holds only updateView's subscriptions, cleared on each updateView and on detach.
   */
  private final CompositeDisposable sub = new CompositeDisposable();

  /**
   * Set in onFinishInflate; updateView needs it, so it must not run before inflation finishes.
   */
  private Observable<Unit> onButtonClicked;

  private View container;
  private ProgressBar progress;
  private MarketButton button;
  private MarketTextView error;
  private MessageView hint;

  public InstantDepositRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, TransactionsHistoryScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    onButtonClicked = Rx2Views.debouncedOnClicked(button);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateView();
  }

  @Override protected void onDetachedFromWindow() {
    sub.clear();
    super.onDetachedFromWindow();
  }

  public void updateView() {
    // Clearing first stops repeated calls from stacking duplicate subscriptions.
    sub.clear();

    // withLatestFrom drops clicks that arrive before any snapshot has been emitted and discards
    // the click value itself.
    sub.add(
        onButtonClicked.withLatestFrom(
                presenter.instantDepositRunnerSnapshot(), (x, runnerSnapshot) -> runnerSnapshot)
            .subscribe(presenter::onInstantDepositButtonClicked));

    sub.add(
        presenter
            .instantDepositRunnerSnapshot()
            .subscribe(runner -> presenter.updateInstantDepositRowView(this, runner)));
  }

  public void setLoading(boolean loading) {
    Views.setVisibleOrGone(progress, loading);
    // INVISIBLE keeps the container's layout space while the progress bar shows, so the row does
    // not change size.
    container.setVisibility(loading ? INVISIBLE : VISIBLE);
  }

  public void setButtonText(CharSequence text) {
    Views.setVisibleOrGone(button, true);
    button.setText(text);
  }

  public void setButtonColorBlue() {
    button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.instant_transfer_button_background_blue));
    button.setTextColor(ContextCompat.getColor(getContext(), R.color.instant_transfer_button_text_white));
  }

  public void setButtonColorWhite() {
    button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.instant_transfer_button_background_white));
    button.setTextColor(ContextCompat.getColor(getContext(), R.color.instant_transfer_button_text_blue));
  }

  public void setErrorText(CharSequence errorText) {
    Views.setTextAndVisibility(error, errorText);
  }

  public void setHintText(CharSequence hintText) {
    Views.setVisibleOrGone(hint, true);
    hint.setText(hintText);
  }

  /**
   * The hint pattern needs learn_more and error_message placeholders; learn_more becomes clickable
   * text linking to the troubleshooting URL resource.
   */
  public void setErrorHintText(String errorMessage) {
    Views.setVisibleOrGone(hint, true);
    hint.setText(new LinkSpan.Builder(getContext())
        .pattern(R.string.instant_deposits_unavailable_learn_more, "learn_more")
        .url(R.string.instant_deposits_unavailable_troubleshooting)
        .clickableText(R.string.learn_more_lowercase_more)
        .asPhrase()
        .put("error_message", errorMessage)
        .format());
  }

  public void hideButton() {
    Views.setVisibleOrGone(button, false);
  }

  /**
   * Each id must exist in the inflated layout for the setters above to work.
   */
  private void bindViews() {
    container = Views.findById(this, R.id.instant_deposit_container);
    progress = Views.findById(this, R.id.instant_deposit_progress);
    button = Views.findById(this, R.id.instant_deposit_button);
    error = Views.findById(this, R.id.instant_deposit_error);
    hint = Views.findById(this, R.id.instant_deposit_hint);
  }
}
