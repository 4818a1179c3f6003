package com.squareup.logging;

/** Holds the remote logger that {@link RemoteLog} reports to once the app has one. */
public final class Loggers {
  private static volatile RemoteLogger remote;

  /** Installed by the app once its component exists; replaces any earlier logger. */
  public static void installRemote(RemoteLogger remoteLogger) {
    remote = remoteLogger;
  }

  /** The installed remote logger, or null before the app installs one. */
  static RemoteLogger remote() {
    return remote;
  }

  private Loggers() {
    throw new AssertionError();
  }
}
