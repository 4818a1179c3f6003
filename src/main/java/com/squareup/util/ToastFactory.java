package com.squareup.util;

import android.widget.Toast;
import androidx.annotation.StringRes;

/** Shows toasts over the activity in the foreground, if any. */
public interface ToastFactory {
  /** A toast for the foreground activity, or null when no activity is in the foreground. */
  Toast makeToast();

  void showText(CharSequence text, int duration);

  void showText(@StringRes int resId, int duration);
}
