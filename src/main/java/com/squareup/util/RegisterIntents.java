package com.squareup.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents the app starts for other apps. */
public final class RegisterIntents {
  private RegisterIntents() {
  }

  /** Opens {@code url} in the device's browser. */
  public static void launchBrowser(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
