package com.squareup.log;

/** Collects the details sent with a crash report, and reports caught throwables as warnings. */
public interface CrashReporter {
  void log(OhSnapEvent event);

  void log(String tab, String key, String value);

  void logToMiscTab(String key, String value);

  void logToDeviceTab(String key, String value);

  void setViewHierarchy(String viewHierarchy);

  void setMortarScopeHierarchy(String mortarScopeHierarchy);

  void warningThrowable(Throwable throwable);

  /** Reports a native crash found on the next start, with the minidump the native handler wrote. */
  void crashnadoMiniDump(Throwable throwable, String tag, String minidumpPath);

  String getLastEventsAsString();

  /** Who the reports are about: the user's token, or the device id while nobody is logged in. */
  void setUserIdentifier(String userIdentifier);

  /** The release stage the reports are filed under. */
  void setReleaseStage(String releaseStage);
}
