package com.squareup.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/** The settle-tip rows of a bill's detail, one per card tender still awaiting its tip. */
public class SettleTipsSection extends LinearLayout {
  @Inject SettleTipsSectionPresenter presenter;

  public SettleTipsSection(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    Components.component(context, BillHistoryDetailScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /** Ends the row animations still running, so rows rebuilt now are not animated away. */
  public void removeTransitions() {
    for (int i = 0; i < getChildCount(); i++) getChildAt(i).clearAnimation();
  }

  public void removeRow(SettleTipRow row) {
    removeView(row);
  }
}
