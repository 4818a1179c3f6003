package com.squareup.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import javax.inject.Inject;

/** Holds the main activity while it lives, so urls open in a browser started from it. */
public class PosBrowserLauncher implements BrowserLauncher {
  private Activity activity;

  @Inject public PosBrowserLauncher() {
  }

  @Override public void takeActivity(Activity activity) {
    this.activity = activity;
  }

  @Override public void dropActivity(Activity activity) {
    if (this.activity == activity) {
      this.activity = null;
    }
  }

  /** Opens the url in a browser; nothing happens while no activity is held. */
  @Override public void launchBrowser(String url) {
    if (activity != null) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
  }
}
