/*
 * Schedules and cancels the quick and slow auto-capture alarms, keyed by a payment's unique key.
 * Changes to the quick alarm go through a 3-second debounce: each restart cancels the runnable
 * still pending for that key and queues a new one on the serial executor, so a burst of restarts
 * yields one alarm change. The slow alarm starts at once. The package-level methods must be called
 * on the main thread. Leaving the scope cancels pending runnables but leaves any alarms already
 * set untouched.
 */
package com.squareup.autocapture;

import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.StoppableSerialExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(LoggedInScope.class)
/**
 * Starts and stops all the necessary AutoCapture timers.
 *
 * The quick timer is restarted through a debounce of 3 seconds, so that the alarm is not
 * rescheduled on every single call.
 */
public class AutoCaptureTimerStarter implements Scoped {
  private static final long TIMER_DEBOUNCE_MS = 3000L;
  private final AccountStatusSettings settings;
  /**
   * Holds at most one pending debounced runnable per key; it is a concurrent map because entries
   * are removed both by these methods and by the runnables themselves.
   */
  private final Map<String, Runnable> quickTimerRunnables;
  private final OhSnapLogger ohSnapLogger;
  private final AutoCaptureControlTimer timer;
  private final StoppableSerialExecutor executor;
  private final BackgroundJobManager jobManager;
  private final AutoCaptureControlAlarm autoCaptureControlAlarm;

  @Inject
  AutoCaptureTimerStarter(
      AccountStatusSettings settings,
      AutoCaptureControlTimer timer,
      OhSnapLogger ohSnapLogger,
      BackgroundJobManager jobManager,
      @AutoCaptureExecutor StoppableSerialExecutor executor,
      AutoCaptureControlAlarm autoCaptureControlAlarm
  ) {
    this.settings = settings;
    this.timer = timer;
    this.ohSnapLogger = ohSnapLogger;
    this.jobManager = jobManager;
    this.executor = executor;
    this.autoCaptureControlAlarm = autoCaptureControlAlarm;
    quickTimerRunnables = new ConcurrentHashMap<>();
  }

  @Override
  public void onEnterScope(MortarScope scope) {
  }

  /**
   * Start both the quick timer and the slow timer.
   */
  void startQuickAndSlowTimers(String uniqueKey, boolean card) {
    AndroidMainThreadEnforcer.checkMainThread();
    restartQuickTimerDebounced(uniqueKey, card);
    autoCaptureControlAlarm.startSlowAlarm(
        jobManager, ohSnapLogger, uniqueKey, timer, settings);
  }

  void stopAllTimers() {
    AndroidMainThreadEnforcer.checkMainThread();
    // Cancels pending debounced changes first, so that a queued change is not left to start the
    // quick alarm again after it is stopped.
    stopAllRunnables();
    autoCaptureControlAlarm.stopSlowAlarm(jobManager, ohSnapLogger);
    autoCaptureControlAlarm.stopQuickAlarm(jobManager, ohSnapLogger);
  }

  /**
   * Restart the timer through a debounce to reduce churn of the timers.
   */
  void restartQuickTimerDebounced(String uniqueKey, boolean card) {
    AndroidMainThreadEnforcer.checkMainThread();

    // cancel the previous runnable if it's still in the queue.
    if (quickTimerRunnables.containsKey(uniqueKey)) {
      executor.cancel(quickTimerRunnables.get(uniqueKey));
    }

    Runnable quickAutoCaptureRunnable = newRunnable(uniqueKey, card);
    quickTimerRunnables.put(uniqueKey, quickAutoCaptureRunnable);
    executor.executeDelayed(quickAutoCaptureRunnable, TIMER_DEBOUNCE_MS);
  }

  @Override
  public void onExitScope() {
    stopAllRunnables();
  }

  private Runnable newRunnable(String uniqueKey, boolean card) {
    return new Runnable() {
      @Override
      public void run() {
      try {
        if (card) {
          autoCaptureControlAlarm.startQuickAlarm(
              jobManager,
              ohSnapLogger,
              uniqueKey,
              timer,
              settings);
        } else {
          // Not a card: stop the quick alarm instead.
          autoCaptureControlAlarm.stopQuickAlarm(jobManager, ohSnapLogger);
        }
      } catch (Exception e) {
        RemoteLog.w(e, "AutoCaptureControl runnable failed!");
      } finally {
        // The two-argument remove drops the entry only while it still maps to this runnable, so a
        // newer runnable queued for the same key is kept.
        quickTimerRunnables.remove(uniqueKey, this);
      }
      }
    };
  }

  private void stopAllRunnables() {
    // ConcurrentHashMap permits removing entries while its key set is being iterated.
    for (String uniqueKey : quickTimerRunnables.keySet()) {
      executor.cancel(quickTimerRunnables.get(uniqueKey));
      quickTimerRunnables.remove(uniqueKey);
    }
  }
}
