/*
 * Shows toasts through whichever activity the provider reports as in the foreground at the moment
 * of each call. When there is no such activity, makeToast returns null and both showText overloads
 * do nothing.
 */
package com.squareup.android.activity;

import android.app.Activity;
import android.widget.Toast;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.util.ForegroundActivityProvider;
import com.squareup.util.ToastFactory;

import javax.inject.Inject;

/**
 * Creates and shows {@link android.widget.Toast Toast}s in the foreground activity, if any.
 */
@SingleIn(AppScope.class)
class RealToastFactory implements ToastFactory {
  private final ForegroundActivityProvider activityProvider;

  @Inject RealToastFactory(ForegroundActivityProvider activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override public Toast makeToast() {
    // Looked up on every call rather than cached, so the toast always attaches to the current
    // foreground activity; callers of makeToast must handle a null return.
    Activity activity = activityProvider.getForegroundActivity();
    if (activity == null) {
      return null;
    }
    return new Toast(activity);
  }

  @Override public void showText(CharSequence text, int duration) {
    Activity activity = activityProvider.getForegroundActivity();
    if (activity == null) {
      return;
    }
    // Toast.makeText builds the toast from the text and duration, and show() displays it at once,
    // so the caller keeps no handle to it.
    Toast.makeText(activity, text, duration).show();
  }

  @Override public void showText(int resId, int duration) {
    Activity activity = activityProvider.getForegroundActivity();
    if (activity == null) {
      return;
    }
    Toast.makeText(activity, resId, duration).show();
  }
}
