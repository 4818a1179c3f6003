package com.squareup.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Helpers for intents. */
public final class Intents {
  private Intents() {
  }

  /** True when some activity on the device resolves the intent. */
  public static boolean isIntentAvailable(Intent intent, PackageManager packageManager) {
    return !packageManager.queryIntentActivities(intent, 0).isEmpty();
  }

  /** True when some activity on the device resolves the intent. */
  public static boolean isIntentAvailable(Intent intent, Context context) {
    return isIntentAvailable(intent, context.getPackageManager());
  }

  /** True when some installed app opens links of the uri's kind (a view intent on it resolves). */
  public static boolean hasLinkableAppToUri(Context context, Uri uri) {
    return isIntentAvailable(new Intent(Intent.ACTION_VIEW, uri), context.getPackageManager());
  }
}
