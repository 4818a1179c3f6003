/*
 * Renders the group checklist for ChooseGroupsScreen's Presenter and sends user input back to it.
 * The view binds to the presenter on window attach and unbinds on detach. While bound, the
 * presenter calls refresh, the show methods and the action bar setters, and row clicks and the New
 * Group button call back into the presenter.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marketfont.MarketTextView;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.CheckBoxListRow;
import com.squareup.util.Views;

import javax.inject.Inject;

public class ChooseGroupsView extends LinearLayout {
  @Inject ChooseGroupsScreen.Presenter presenter;

  /**
   * The platform's short animation duration, used for the progress and message fades.
   */
  private final int shortAnimTimeMs;

  private ActionBarView actionBar;
  private ScrollView scrollView;
  private Button createNew;
  private LinearLayout container;
  private MarketTextView message;
  private ProgressBar progressBar;

  /**
   * Token of the row to scroll to on the next refresh; it is cleared once that row is found, so
   * later refreshes leave the scroll position alone.
   */
  private String groupTokenToScrollTo;

  public ChooseGroupsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must supply ChooseGroupsScreen's component; injection here runs before
    // onFinishInflate, so presenter is set when the listeners are wired.
    Components.component(context, ChooseGroupsScreen.Component.class).inject(this);
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();

    createNew.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onCreateNewGroupPressed();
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

  void refresh() {
    // Rebuilds every row from the presenter's list, so each checkbox state comes from the
    // presenter's chosen tokens rather than from old rows.
    container.removeAllViews();

    for (Group group : presenter.getAllManualGroups()) {
      final View rowView = newGroupRow(group);
      container.addView(rowView);

      if (groupTokenToScrollTo != null && groupTokenToScrollTo.equals(group.group_token)) {
        groupTokenToScrollTo = null;
        // Posted because the new row has no position until layout runs; scrolling at once would
        // read a top of zero.
        post(() -> scrollView.smoothScrollTo(0, rowView.getTop()));
      }
    }
  }

  void showProgress(boolean inProgress) {
    if (inProgress) {
      Views.fadeIn(progressBar, shortAnimTimeMs, shortAnimTimeMs);
    } else {
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  void showGroups(boolean show) {
    Views.setVisibleOrGone(container, show);
  }

  void setMessage(String text) {
    message.setText(text);
  }

  void showMessage(boolean show) {
    if (show) {
      Views.fadeIn(message, shortAnimTimeMs);
    } else {
      message.setVisibility(View.GONE);
    }
  }

  void setGroupTokenToScrollTo(String groupTokenToScrollTo) {
    this.groupTokenToScrollTo = groupTokenToScrollTo;
  }

  private CheckBoxListRow newGroupRow(final Group group) {
    final CheckBoxListRow row = new CheckBoxListRow(getContext());
    row.showItem(group.display_name, null, presenter.isChosen(group));

    row.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        // Toggles first so that isChecked reports the new state passed to the presenter.
        row.toggle();
        presenter.toggleChosen(group, row.isChecked());
      }
    });

    return row;
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    scrollView = Views.findById(this, R.id.crm_groups_scroll_view);
    createNew = Views.findById(this, R.id.crm_groups_create_new);
    container = Views.findById(this, R.id.crm_groups_container);
    message = Views.findById(this, R.id.crm_groups_message);
    progressBar = Views.findById(this, R.id.crm_groups_progress_bar);
  }
}
