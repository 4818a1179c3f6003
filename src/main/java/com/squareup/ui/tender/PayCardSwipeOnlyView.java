/*
 * Hands PayCardSwipeOnlyPresenter this view on attach and takes it back on detach; the presenter
 * configures the action bar through getActionBar. Its component comes from
 * PayCardSwipeOnlyScreen.Component, which SplitTenderPayCardSwipeOnlyScreen also names for the
 * same layout.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

/** Asks for a swiped card while manual card entry is unavailable (offline). */
public class PayCardSwipeOnlyView extends LinearLayout {

  @Inject PayCardSwipeOnlyPresenter presenter;

  private ActionBarView actionBarView;

  public PayCardSwipeOnlyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, PayCardSwipeOnlyScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up before takeView, so getActionBar already works when the presenter receives the
    // view.
    actionBarView = Views.findById(this, R.id.stable_action_bar);
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public MarinActionBar getActionBar() {
    // Depends on actionBarView, which is null until the first attach.
    return actionBarView.getPresenter();
  }
}
