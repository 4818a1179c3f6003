/*
 * A text button that injects its presenter from the transactions history component. While it is
 * attached, it keeps its label in step with the count of tenders awaiting a tip.
 */
package com.squareup.ui.activity;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import javax.inject.Inject;

/** The action bar's way to the bulk settle screen, with the count of tips awaiting settlement. */
public class BulkSettleButton extends AppCompatTextView {
  @Inject BulkSettleButtonPresenter presenter;
  /**
   * Starts out disposed, so disposing it on detach is harmless even when no subscription was made.
   */
  private Disposable count = Disposables.disposed();

  public BulkSettleButton(Context context) {
    super(context);
    Components.component(context, TransactionsHistoryScreen.Component.class).inject(this);
    int padding = Math.round(16 * getResources().getDisplayMetrics().density);
    setPadding(padding, 0, padding, 0);
    setText(R.string.bulk_settle_title);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A count of zero shows the bare title; any other count is appended in parentheses, so 3 gives
    // the title followed by " (3)".
    count = presenter.tendersAwaitingTipCount().subscribe(awaiting -> setText(awaiting == 0
        ? getResources().getString(R.string.bulk_settle_title)
        : getResources().getString(R.string.bulk_settle_title) + " (" + awaiting + ")"));
  }

  @Override protected void onDetachedFromWindow() {
    count.dispose();
    super.onDetachedFromWindow();
  }
}
