/*
 * Wraps a bill history view and a progress bar into a card for its screen's presenter. The
 * constructor injects the presenter, and inflation then locates both children. The click streams
 * and the button-disabling calls go straight through to the inner bill history view, so the
 * presenter never touches that view directly. Loading state is shown by fading the progress bar in
 * or hiding it.
 */
package com.squareup.ui.crm.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.activity.billhistory.BillHistoryView;
import com.squareup.util.Views;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

public class BillHistoryCardView extends LinearLayout {
  @Inject BillHistoryScreen.Presenter presenter;

  private BillHistoryView billHistoryView;
  private ProgressBar progressBar;
  private final int shortAnimTimeMs;

  public BillHistoryCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, BillHistoryScreen.Component.class) //
        .inject(this);
    // The platform's short animation duration is read once here and reused each time the progress
    // bar fades in.
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    billHistoryView = (BillHistoryView) Views.findById(this, R.id.crm_bill_history_view);
    progressBar = (ProgressBar) Views.findById(this, R.id.crm_progress_bar);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * Saving view state is not supported; the layout must turn saving off, or the framework's save
   * pass throws here.
   */
  @Override @SuppressLint("MissingSuperCall")
  protected Parcelable onSaveInstanceState() {
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  /**
   * These click streams are the inner view's own, so whatever the presenter subscribes to lives on
   * the bill history view.
   */
  Observable<Unit> onRefundButtonClicked() {
    return billHistoryView.onRefundButtonClicked();
  }

  Observable<Unit> onReceiptButtonClicked() {
    return billHistoryView.onReceiptButtonClicked();
  }

  Observable<Unit> onReprintTicketButtonClicked() {
    return billHistoryView.onReprintTicketButtonClicked();
  }

  Observable<Unit> onPrintGiftReceiptButtonClicked() {
    return billHistoryView.onPrintGiftReceiptButtonClicked();
  }

  /**
   * The action bar is searched for inside this view on each call rather than kept in a field.
   */
  MarinActionBar actionBar() {
    return ActionBarView.findIn(this);
  }

  public void temporarilyDisableReprintTicketButton() {
    billHistoryView.temporarilyDisableReprintTicketButton();
  }

  public void temporarilyDisablePrintGiftReceiptButton() {
    billHistoryView.temporarilyDisablePrintGiftReceiptButton();
  }

  /**
   * Displaying a bill is left entirely to the inner bill history view; this card does not change
   * the progress bar here.
   */
  void show(BillHistory billHistory) {
    billHistoryView.show(billHistory);
  }

  /**
   * true fades the bar in over the short animation time. false sets it to GONE at once, with no
   * fade out.
   */
  void showProgress(boolean loading) {
    if (loading) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }
}
