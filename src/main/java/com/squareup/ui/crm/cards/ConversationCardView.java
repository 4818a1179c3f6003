/*
 * Hosts an action bar and a ConversationView for ConversationCardScreen, and exposes small setters
 * plus the embedded view so the presenter can drive both. It takes the presenter on window attach
 * and drops it on detach.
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
import com.squareup.ui.crm.ConversationView;
import com.squareup.util.Views;

import javax.inject.Inject;

public class ConversationCardView extends LinearLayout {
  @Inject ConversationCardScreen.Presenter presenter;

  private ActionBarView actionBar;
  private ConversationView conversationView;

  public ConversationCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must provide ConversationCardScreen's component; this fills presenter before
    // inflation completes.
    Components.component(context, ConversationCardScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    actionBar = Views.findById(this, R.id.stable_action_bar);
    conversationView = Views.findById(this, R.id.crm_conversation);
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
   * Any attempt to save this view's state fails with an exception; the super call is skipped,
   * hence the lint suppression.
   */
  @SuppressLint("MissingSuperCall")
  @Override protected Parcelable onSaveInstanceState() {
    // Saving state is not supported; saveEnabled must be false for this view.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarUpButtonTextBackArrow(String buttonText) {
    actionBar.getPresenter().setUpButtonTextBackArrow(buttonText);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  void setConversationToken(String token) {
    conversationView.setConversationToken(token);
  }

  /**
   * The presenter subscribes to this view's conversation, busy and click streams, so it must be
   * bound in onFinishInflate before the presenter loads.
   */
  ConversationView conversationView() {
    return conversationView;
  }
}
