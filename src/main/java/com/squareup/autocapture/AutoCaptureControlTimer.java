package com.squareup.autocapture;

import java.util.concurrent.TimeUnit;

/** How long the auto-capture alarms wait. */
public interface AutoCaptureControlTimer {
  /**
   * The tree gives no auto-capture times (neither the account status nor the settings carry one):
   * these are chosen, in whole minutes.
   */
  AutoCaptureControlTimer REAL = new AutoCaptureControlTimer() {
    @Override public long quickIntervalMillis() {
      return TimeUnit.MINUTES.toMillis(5);
    }

    @Override public long slowIntervalMillis() {
      return TimeUnit.MINUTES.toMillis(10);
    }
  };

  /** The wait of the quick alarm, which each sign of buyer activity restarts. */
  long quickIntervalMillis();

  /** The wait of the slow alarm, started once with the authorization and not restarted. */
  long slowIntervalMillis();
}
