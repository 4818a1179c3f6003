package com.squareup.ui;

import android.app.Activity;
import android.view.WindowManager;

import com.squareup.container.HasSoftInputModeForPhone;
import com.squareup.util.Device;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.com.squareup.workflow.SoftInputMode;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Holds the activity whose window soft input mode the screens set. */
@SoftInputPresenter.SharedScope
public class SoftInputPresenter extends Presenter<Activity> {
  /** The scope in which the activity and its screens share one presenter. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private final Device device;

  @Inject public SoftInputPresenter(Device device) {
    this.device = device;
  }

  /**
   * Sets the keyboard mode for {@code screen} on the activity's window: on a phone, the mode the
   * screen names ({@link HasSoftInputModeForPhone}), else {@code defaultMode}.
   */
  public void prepKeyboardForScreen(Object screen, SoftInputMode defaultMode) {
    if (!hasView()) return;
    SoftInputMode mode = defaultMode;
    if (screen instanceof HasSoftInputModeForPhone && !device.isTablet()) {
      mode = ((HasSoftInputModeForPhone) screen).getSoftInputMode();
    }
    getView().getWindow().setSoftInputMode(windowMode(mode));
  }

  /** Sets the keyboard mode on the activity's window. */
  public void setSoftInputMode(SoftInputMode mode) {
    if (!hasView()) return;
    getView().getWindow().setSoftInputMode(windowMode(mode));
  }

  private static int windowMode(SoftInputMode mode) {
    switch (mode) {
      case PAN:
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
      case HIDDEN:
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
      case ALWAYS_SHOW_RESIZE:
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
      case RESIZE:
      default:
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }
}
