package com.squareup;

import shadow.com.google.gson.Gson;

/** The app's own Gson, for the data it persists (log-in caches, queued tasks); made once. */
public final class RegisterGsonProvider {
  private static volatile Gson gson;

  public static Gson gson() {
    Gson result = gson;
    if (result == null) {
      synchronized (RegisterGsonProvider.class) {
        result = gson;
        if (result == null) {
          result = new Gson();
          gson = result;
        }
      }
    }
    return result;
  }

  private RegisterGsonProvider() {
    throw new AssertionError();
  }
}
