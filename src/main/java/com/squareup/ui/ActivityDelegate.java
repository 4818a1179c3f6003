package com.squareup.ui;

import android.app.Activity;

/** Extra work bound to the main activity's life: called from its onCreate and onDestroy. */
public interface ActivityDelegate {
  void onCreate(Activity activity);

  void onDestroy(Activity activity);
}
