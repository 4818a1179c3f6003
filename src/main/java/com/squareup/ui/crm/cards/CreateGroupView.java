/*
 * Hosts the create-group layout. The constructor injects the screen's Presenter from the context's
 * component, and onFinishInflate finds the action bar, group editor and progress bar. The view
 * hands itself to the presenter while attached to a window. The presenter then drives it through
 * package-private setters and reads the editor's group stream through group().
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.cards.group.GroupEditView;
import com.squareup.util.Views;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * This screen creates a new customer group.
 */
public class CreateGroupView extends LinearLayout implements HasSpot {

  @Inject CreateGroupScreen.Presenter presenter;

  private ActionBarView actionBar;
  private GroupEditView groupEdit;
  private View progressBar;

  /**
   * The platform's short animation duration, read once and used for both progress fades.
   */
  private final int shortAnimTimeMs;

  public CreateGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor, so presenter is already set when the view attaches and
    // calls takeView.
    Components.component(context, CreateGroupScreen.Component.class).inject(this);

    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  /**
   * takeView leads to the presenter's onLoad, which uses the child views found in onFinishInflate.
   */
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  /**
   * Dropping the view before super detaches lets the presenter release the view while it is still
   * attached.
   */
  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * Toggles only the group editor; the action bar buttons are switched by their own setters below.
   */
  @Override public void setEnabled(boolean enabled) {
    groupEdit.setEnabled(enabled);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  Observable<Group> group() {
    return groupEdit.group();
  }

  void setInitialFocus() {
    groupEdit.setInitialFocus();
  }

  /**
   * Fades the bar in while busy; fading out to GONE also removes it from layout when idle.
   */
  void showProgress(boolean show) {
    if (show) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  void setActionBarUpButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setUpButtonEnabled(enabled);
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    groupEdit = Views.findById(this, R.id.crm_group_edit);
    progressBar = Views.findById(this, R.id.crm_progress_bar);
  }
}
