/*
 * Shows the all-notes card: an action bar above a vertical container of note rows, driven by the
 * screen's presenter. The constructor injects the presenter, inflation locates the two child
 * views, and attaching or detaching the view hands it to or takes it from the presenter. The
 * presenter rebuilds the list with clearRows and addRow.
 */
package com.squareup.ui.crm.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.NoteRow;
import com.squareup.util.Views;

import javax.inject.Inject;

public class AllNotesView extends LinearLayout {

  @Inject AllNotesScreen.Presenter presenter;

  private ActionBarView actionBar;
  private LinearLayout rows;

  public AllNotesView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection runs in the constructor, so the presenter is set before onAttachedToWindow passes
    // this view to it.
    Components.component(context, AllNotesScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    actionBar = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    rows = (LinearLayout) Views.findById(this, R.id.crm_all_notes_rows);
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

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void clearRows() {
    rows.removeAllViews();
  }

  /**
   * Each note row is built in code from this view's context and appended at the end; the presenter
   * then binds a note to it.
   */
  NoteRow addRow() {
    NoteRow row = new NoteRow(getContext());
    rows.addView(row);
    return row;
  }
}
