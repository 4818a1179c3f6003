/*
 * Mirrors the presenter's star count, correctness and error flag into a StarGroup and a message.
 * The children are looked up before takeView, since taking the view loads the presenter, which
 * pushes its state into them at once; the view is dropped on detach so later updates skip it.
 */
package com.squareup.ui.buyer.emv.pinpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.StarGroup;
import com.squareup.util.Views;

import javax.inject.Inject;

/** The stars of an entered PIN, or an error message in their place. */
public class StarGroupMessageView extends FrameLayout {
  @Inject StarGroupMessagePresenter presenter;

  private StarGroup starGroup;
  private TextView message;

  public interface Component {
    void inject(StarGroupMessageView view);
  }

  public StarGroupMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    starGroup = Views.findById(this, R.id.star_group);
    message = Views.findById(this, R.id.star_group_message);
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setStarCount(int starCount) {
    starGroup.setStarCount(starCount);
  }

  void setCorrect(boolean correct) {
    starGroup.setCorrect(correct);
  }

  void showErrorMessage(boolean show) {
    message.setVisibility(show ? View.VISIBLE : View.GONE);
    // The stars go INVISIBLE rather than GONE, so they keep their space and the frame's size does
    // not shift while the message shows.
    starGroup.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
  }
}
