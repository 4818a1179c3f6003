package com.squareup.log;

/** Knows whether this run follows an app upgrade, and logs that to crash reports. */
public interface AppUpgradeDetector {
  void logAppInfo(CrashReporter reporter);
}
