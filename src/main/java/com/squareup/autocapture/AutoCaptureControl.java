package com.squareup.autocapture;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

/** Controls the auto-capture timers of the logged-in session. */
@SingleIn(LoggedInScope.class)
public class AutoCaptureControl {
  private final AutoCaptureTimerStarter timerStarter;

  @Inject public AutoCaptureControl(AutoCaptureTimerStarter timerStarter) {
    this.timerStarter = timerStarter;
  }

  /** Stops both alarms and drops any pending quick-timer restart. Main thread only. */
  public void stop() {
    timerStarter.stopAllTimers();
  }
}
