package com.squareup.leakfix;

import android.app.Application;
import android.content.Context;

/**
 * Works around framework objects that keep the first activity that touched them alive.
 */
public final class AndroidLeaks {
  /**
   * The input method manager holds the view it served last; fetching it once with the
   * application context binds the process-wide instance to the application, not to an activity.
   */
  public static void plugLeaks(Application application) {
    application.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  private AndroidLeaks() {
    throw new AssertionError();
  }
}
