package com.squareup.ui.buyer.emv.pinpad;

import android.os.Bundle;

import shadow.mortar.ViewPresenter;

/**
 * Drives a {@link StarGroupMessageView}: one star per entered digit, shown as correct or not, or
 * the error message in place of the stars. The state is kept here, so a view taken again shows it.
 */
public class StarGroupMessagePresenter extends ViewPresenter<StarGroupMessageView> {
  private int starCount;
  private boolean correct = true;
  private boolean showingErrorMessage;

  public void setStarCount(int starCount) {
    this.starCount = starCount;
    update();
  }

  public void setStarGroupCorrect(boolean correct) {
    this.correct = correct;
    update();
  }

  /** Shows the stars, hiding the error message. */
  public void showStarGroup() {
    showingErrorMessage = false;
    update();
  }

  /** Shows the error message in place of the stars, or the stars again. */
  public void showErrorMessage(boolean show) {
    showingErrorMessage = show;
    update();
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    update();
  }

  private void update() {
    StarGroupMessageView view = getView();
    if (view == null) {
      return;
    }
    view.setStarCount(starCount);
    view.setCorrect(correct);
    view.showErrorMessage(showingErrorMessage);
  }
}
