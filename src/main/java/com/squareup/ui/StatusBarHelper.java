package com.squareup.ui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.ColorRes;

import com.squareup.container.ContainerActivity;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/**
 * Computes a bounded status bar height and sets the status bar color.
 */
@SingleInMainActivity
public class StatusBarHelper extends Presenter<ContainerActivity> {
  @Inject StatusBarHelper() {
  }

  @Override protected BundleService extractBundleService(ContainerActivity view) {
    return view.getBundleService();
  }

  /**
   * A value of -1 means the height is not yet computed. It is computed once on the first load and
   * kept for later loads of this presenter.
   */
  private int statusBarHeight = -1;

  @Override protected void onLoad(Bundle savedInstanceState) {
    if (statusBarHeight == -1) {
      statusBarHeight = computeStatusBarHeight();
    }
  }

  /**
   * If a status bar resource id is present, we use the status bar height, limited from above
   * and below. If the resource id is not present, a reasonable height is computed.
   */
  private int computeStatusBarHeight() {
    Resources resources = getView().getResources();
    int maxHeight = resources.getDimensionPixelSize(R.dimen.marin_min_height);
    int fallbackHeight =
        resources.getDimensionPixelSize(R.dimen.marin_gap_tiny) * 2
            + resources.getDimensionPixelSize(R.dimen.marin_text_subtext);

    int id = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (id > 0) {
      int statusBarHeight = resources.getDimensionPixelSize(id);
      // The maximum is applied first, so the fallback wins if it exceeds maxHeight. With max 48
      // and fallback 26, a system value of 60 gives 48 and 20 gives 26.
      return Math.max(Math.min(maxHeight, statusBarHeight), fallbackHeight);
    } else {
      return fallbackHeight;
    }
  }

  public void setStatusBarColor(@ColorRes int colorId) {
    // Without a view the call is silently ignored.
    if (!hasView()) {
      return;
    }
    int color = getView().getResources().getColor(colorId);
    // Below API 21 the colour is resolved but not applied; Window.setStatusBarColor exists only
    // from API 21.
    if (Build.VERSION.SDK_INT < 21) {
      return;
    }
    getView().getWindow().setStatusBarColor(color);
  }

  public int getStatusBarHeight() {
    return statusBarHeight;
  }
}
