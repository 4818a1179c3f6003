/*
 * A view that injects its presenter in the constructor, hands itself to the presenter once the
 * action bar is found, and drops itself on detach. The presenter supplies the action bar config
 * through setActionBarConfig and decides back handling.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/** A spinner under the save-card action bar while a dipped card is read. */
public class DippedCardSpinnerView extends LinearLayout implements HandlesBack {
  @Inject DippedCardSpinnerScreen.Presenter presenter;

  private ActionBarView actionBar;

  public DippedCardSpinnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injecting here makes presenter available before onFinishInflate calls takeView.
    Components.component(context, DippedCardSpinnerScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    // takeView follows the action bar lookup, so setActionBarConfig has an action bar to reach
    // once the presenter holds the view.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    // Whether back is consumed is left wholly to the presenter.
    return presenter.onBackPressed();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }
}
