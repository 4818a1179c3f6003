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
  OVERLAY(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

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
