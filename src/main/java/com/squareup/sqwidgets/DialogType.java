package com.squareup.sqwidgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

/**
 * The kind of window a dialog needs: one shown from an activity lives in that activity's window
 * stack, one shown from any other context (the application, a service) needs an overlay window.
 */
public enum DialogType {
  ACTIVITY(WindowManager.LayoutParams.TYPE_APPLICATION),
  OVERLAY(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY),
  /**
   * An activity dialog on a full-screen register display, whose window also spans the navigation
   * bar and draws its own status bar strip. Only set by callers (CardDialog.setType), never by
   * forContext.
   */
  X2(WindowManager.LayoutParams.TYPE_APPLICATION),
  /** Like X2, for the settings screens, which keep the system bars as they are. */
  X2_SETTINGS(WindowManager.LayoutParams.TYPE_APPLICATION);

  private final int windowType;

  DialogType(int windowType) {
    this.windowType = windowType;
  }

  /** ACTIVITY when {@code context} is, or wraps, an activity; OVERLAY otherwise. */
  public static DialogType forContext(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return ACTIVITY;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return OVERLAY;
  }

  public void applyTypeForWindow(Window window) {
    window.setType(windowType);
  }
}
