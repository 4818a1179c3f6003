/*
 * Shows a card's action bar and a vertical list of rows that its presenter fills in. The
 * constructor injects the presenter from the context's screen component, and inflation then
 * locates the action bar and the row container. Attaching the view hands it to the presenter and
 * detaching takes it back. While attached, the presenter drives the view through
 * setActionBarConfig, clearRows and addRow.
 */
package com.squareup.ui.crm.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Views;

import javax.inject.Inject;

public class AllFrequentItemsView extends LinearLayout {

  @Inject AllFrequentItemsScreen.Presenter presenter;

  private ActionBarView actionBar;
  private LinearLayout rows;

  public AllFrequentItemsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection runs in the constructor, so the presenter field is already set when
    // onAttachedToWindow passes this view to it.
    Components.component(context, AllFrequentItemsScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    actionBar = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    rows = (LinearLayout) Views.findById(this, R.id.crm_all_frequent_items_rows);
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
   * Saving view state is not supported, so the layout must turn saving off; otherwise the
   * framework's save pass reaches this method and throws.
   */
  @Override @SuppressLint("MissingSuperCall")
  protected Parcelable onSaveInstanceState() {
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  /**
   * Rows are rebuilt from scratch rather than updated, so the presenter calls this before adding a
   * fresh set.
   */
  void clearRows() {
    rows.removeAllViews();
  }

  /**
   * Each row is inflated from the row layout with the container as parent, set to hide its chevron
   * and show its value, then appended at the end; the caller fills in the returned row.
   */
  SmartLineRow addRow() {
    SmartLineRow row = (SmartLineRow) Views.inflate(R.layout.crm_frequent_item_row, rows);
    row.setChevronVisibility(ChevronVisibility.GONE);
    row.setValueVisible(true);
    rows.addView(row);
    return row;
  }
}
