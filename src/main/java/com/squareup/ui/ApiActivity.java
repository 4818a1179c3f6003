package com.squareup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.squareup.api.ApiActivityController;
import com.squareup.api.ApiErrorResult;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import shadow.com.squareup.mortar.AppContextWrapper;

/**
 * The activity an API request starts (the Reader SDK's result fragment names it). It shows a
 * spinner while {@link ApiActivityController} validates the request; the controller then starts
 * the main activity for the request, or answers the caller with an error.
 */
public class ApiActivity extends Activity {
  /** The app component part that opens this activity's component. */
  public interface ParentComponent {
    Component apiActivity();
  }

  /**
   * Lives as long as the request: it is kept across configuration changes, so the request's
   * validation (held in it) is not started again.
   */
  @SingleIn(ApiActivity.class)
  @dagger.Subcomponent
  public interface Component {
    void inject(ApiActivity activity);
  }

  @Inject ApiActivityController controller;

  private Component component;
  /** False until the controller hands over to the main activity, which brings its own animation. */
  private boolean defaultExitAnimation;

  @Override protected void onCreate(Bundle savedInstanceState) {
    long activityStartUptime = SystemClock.uptimeMillis();
    super.onCreate(savedInstanceState);
    component = (Component) getLastNonConfigurationInstance();
    if (component == null) {
      component = Components.component(AppContextWrapper.appContext(), ParentComponent.class)
          .apiActivity();
    }
    component.inject(this);

    ProgressBar progressBar = new ProgressBar(this);
    FrameLayout content = new FrameLayout(this);
    content.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    setContentView(content);

    controller.onCreate(this, progressBar, activityStartUptime, savedInstanceState);
  }

  @Override public Object onRetainNonConfigurationInstance() {
    return component;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    controller.onSaveInstanceState(outState);
  }

  @Override protected void onResume() {
    super.onResume();
    controller.onResume();
  }

  @Override protected void onPause() {
    controller.onPause();
    super.onPause();
  }

  @Override protected void onDestroy() {
    controller.onDestroy();
    super.onDestroy();
  }

  @Override public void onBackPressed() {
    controller.doBackPressed();
  }

  /** Tells the user the request cannot start; dismissing the dialog runs {@code onDismiss}. */
  public void showInvalidStartDialog(ApiErrorResult errorResult, String errorDescription,
      Runnable onDismiss) {
    new AlertDialog.Builder(this)
        .setMessage(errorDescription)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener(dialog -> onDismiss.run())
        .show();
  }

  /** The next {@link #finish} keeps the system's exit animation. */
  public void useDefaultExitAnimation() {
    defaultExitAnimation = true;
  }

  /** Finishes without an animation, as the activity only showed a spinner over its caller. */
  @Override public void finish() {
    super.finish();
    if (!defaultExitAnimation) {
      overridePendingTransition(0, 0);
    }
  }
}
