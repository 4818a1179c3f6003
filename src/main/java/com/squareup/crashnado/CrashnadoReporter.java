package com.squareup.crashnado;

/** Where the native crash handler (Crashnado) reports its state and the crashes it caught. */
public interface CrashnadoReporter {
  void logCrashnadoState(String message);

  /** A native crash of an earlier run, with the minidump it left. */
  void reportCrash(Throwable t, String minidumpPath);

  void failedToInstall(Throwable t);

  /** A thread prepares its stack while the handler is not installed. */
  void preparingIllegalStack(String thread);
}
