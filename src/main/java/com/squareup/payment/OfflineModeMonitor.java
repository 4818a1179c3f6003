package com.squareup.payment;

/** Watches whether payments must be taken offline. */
public interface OfflineModeMonitor {
  /** Told each time the main activity resumes, so it can check the connection again. */
  void activityResumed();
}
