/*
 * The layout for PayCardCnpDisabledScreen. It injects its presenter from the screen component in
 * its context and registers with that presenter only while attached to the window.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

public class PayCardCnpDisabledView extends LinearLayout {

  @Inject PayCardCnpDisabledScreen.Presenter presenter;

  private ActionBarView actionBarView;
  private MarinGlyphMessage glyphMessageView;

  public PayCardCnpDisabledView(Context context, AttributeSet attrs) {
    super(context, attrs);
    PayCardCnpDisabledScreen.Component component =
        Components.component(context, PayCardCnpDisabledScreen.Component.class);
    component.inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Children are looked up on attach, before takeView, because the presenter's onLoad
    // immediately calls getActionBar and setMessageText.
    actionBarView = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    glyphMessageView = (MarinGlyphMessage) Views.findById(this, R.id.cnp_disabled_view);

    presenter.takeView(this);
  }

  public MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  public void setMessageText(@IdRes int messageRes) {
    glyphMessageView.setTitle(messageRes);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unlike takeView, dropView runs after the superclass detach.
    presenter.dropView(this);
  }
}
