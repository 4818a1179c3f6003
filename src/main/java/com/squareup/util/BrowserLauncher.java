package com.squareup.util;

import android.app.Activity;

/** Opens urls in a browser started from the activity it holds. */
public interface BrowserLauncher {
  void takeActivity(Activity activity);

  void dropActivity(Activity activity);

  void launchBrowser(String url);
}
