package com.squareup.util;

import android.content.Intent;
import android.content.pm.PackageManager;

/** Helpers for intents. */
public final class Intents {
  private Intents() {
  }

  /** True when some activity on the device resolves the intent. */
  public static boolean isIntentAvailable(Intent intent, PackageManager packageManager) {
    return !packageManager.queryIntentActivities(intent, 0).isEmpty();
  }
}
