package com.squareup.autocapture;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.RequiresAuthorization;

import javax.inject.Inject;

/** Controls the auto-capture timers of the logged-in session. */
@SingleIn(LoggedInScope.class)
public class AutoCaptureControl {
  private final AutoCaptureTimerStarter timerStarter;

  @Inject public AutoCaptureControl(AutoCaptureTimerStarter timerStarter) {
    this.timerStarter = timerStarter;
  }

  /** The payment was just authorized: both timers start. Main thread only. */
  public void startQuickAndSlowTimers(RequiresAuthorization payment) {
    timerStarter.startQuickAndSlowTimers(payment.getUniqueClientId(), payment.isCard());
  }

  /**
   * The buyer is still at work on the authorized payment: its quick timer starts over (after the
   * debounce); a payment with no card tender awaiting capture stops the quick alarm.
   */
  public void restartQuickTimer(RequiresAuthorization payment) {
    timerStarter.restartQuickTimerDebounced(payment.getUniqueClientId(), payment.isCard());
  }

  /** Stops both alarms and drops any pending quick-timer restart. Main thread only. */
  public void stop() {
    timerStarter.stopAllTimers();
  }
}
