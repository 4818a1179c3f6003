/*
 * Posts a repeating 60 ms tick on the main thread while resumed and cancels it on pause. Each tick
 * measures how late it ran beyond its delay, and a lateness over 500 ms counts as a block. About
 * one block in ten is sent to analytics with the visible screens, but only while a root scope is
 * set. Each tick then schedules the next one.
 */
package com.squareup.log;

import com.squareup.ActivityListener;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTimingName;
import com.squareup.analytics.event.v1.TimingEvent;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Clock;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ScopeSpy;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Reports a sample of the times the main thread was blocked for longer than a threshold.
 */
@SingleIn(AppScope.class)
public class MainThreadBlockedLogger implements Scoped, ActivityListener.ResumedPausedListener {
  private static final int BLOCKED_THREAD_THRESHOLD_MS = 500;
  static final int TICK_MS = 60;
  static final double SAMPLING_RATE = 0.1;

  private final Analytics analytics;
  private final MainThread mainThread;
  private final Clock clock;

  /**
   * Uptime when the current tick was posted; tick() measures lateness from this value.
   */
  private long lastTickMs;
  private MortarScope rootScope;

  private final Runnable tick = this::tick;

  @Inject public MainThreadBlockedLogger(Analytics analytics, MainThread mainThread, Clock clock) {
    this.analytics = analytics;
    this.mainThread = mainThread;
    this.clock = clock;
  }

  @Override public void onEnterScope(MortarScope scope) {
    this.rootScope = scope;
  }

  @Override public void onExitScope() {
    this.rootScope = null;
  }

  @Override public void onResume() {
    postTick();
  }

  @Override public void onPause() {
    stopTick();
  }

  private void postTick() {
    lastTickMs = clock.getUptimeMillis();
    // lastTickMs is set before posting, so the measured delay includes the 60 ms wait, which
    // tick() subtracts.
    mainThread.executeDelayed(tick, TICK_MS);
  }

  private void stopTick() {
    mainThread.cancel(tick);
  }

  private void tick() {
    long nowMs = clock.getUptimeMillis();
    // Lateness past the scheduled delay, e.g. a tick posted at 1000 that runs at 1700 gives 1700 −
    // 1000 − 60 = 640 ms, which counts as blocked.
    long diffMs = nowMs - lastTickMs - TICK_MS;
    boolean blocked = diffMs > BLOCKED_THREAD_THRESHOLD_MS;
    // Blocks are dropped without a report when not sampled or when no scope has been entered.
    if (blocked && isSampled() && rootScope != null) {
      String screens = ScopeSpy.visibleScreens(rootScope);
      analytics.logEvent(new MainThreadBlockedEvent(screens, diffMs));
      Timber.d("Main thread blocked for %dms, visible screens: %s", diffMs, screens);
    }
    // Reposts unconditionally; only onPause stops the loop.
    postTick();
  }

  boolean isSampled() {
    // True with probability 0.1; the same rate is passed into each event.
    return Math.random() < SAMPLING_RATE;
  }

  public static class MainThreadBlockedEvent extends TimingEvent {
    final String visible_screens;
    final long duration_ms;

    MainThreadBlockedEvent(String screens, long durationMs) {
      super(RegisterTimingName.MAIN_THREAD_BLOCKED, SAMPLING_RATE);
      this.visible_screens = screens;
      this.duration_ms = durationMs;
    }
  }
}
