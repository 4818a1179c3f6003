package com.squareup.debounce;

import android.os.Handler;
import android.os.Looper;

/**
 * One user action per main-thread turn: the first attempt wins, the others are dropped until the
 * main looper has run the re-enable posted by that first attempt.
 */
final class Debouncer {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private static boolean enabled = true;
  private static final Runnable ENABLE = () -> enabled = true;

  private Debouncer() {
  }

  static boolean attempt() {
    if (!enabled) return false;
    enabled = false;
    MAIN.post(ENABLE);
    return true;
  }
}
