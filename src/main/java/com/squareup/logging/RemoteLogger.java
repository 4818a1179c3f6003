package com.squareup.logging;

/** Sends caught throwables, with an optional message, to the remote crash log. */
public interface RemoteLogger {
  void w(Throwable throwable);

  void w(Throwable throwable, String message);
}
