package com.squareup.ui.main;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTimingName;
import com.squareup.analytics.event.v1.TimingEvent;
import com.squareup.container.ContainerTreeKey;
import com.squareup.util.Clock;

import javax.inject.Inject;

/**
 * Times the steps of a sale on the v1 event stream: when the main container leaves a screen, a
 * timing event names that screen and how long it was shown. A screen shown again counts anew.
 * A sale runs from the first screen shown after the previous sale ended to its endTransaction.
 */
public class Es1TransactionMetrics implements TransactionMetrics {
  private final Analytics analytics;
  private final Clock clock;
  private ContainerTreeKey currentScreen;
  private long shownAtMs;
  private long transactionStartMs = -1;

  @Inject public Es1TransactionMetrics(Analytics analytics, Clock clock) {
    this.analytics = analytics;
    this.clock = clock;
  }

  @Override public void onScreenChange(ContainerTreeKey screen) {
    long now = clock.getElapsedRealtime();
    if (transactionStartMs < 0) {
      transactionStartMs = now;
    }
    if (currentScreen != null && !currentScreen.equals(screen)) {
      analytics.logEvent(new ScreenTimingEvent(currentScreen.getName(), now - shownAtMs));
    }
    if (currentScreen == null || !currentScreen.equals(screen)) {
      currentScreen = screen;
      shownAtMs = now;
    }
  }

  @Override public void endTransaction(String uniqueKey) {
    if (transactionStartMs < 0) {
      return;
    }
    long now = clock.getElapsedRealtime();
    analytics.logEvent(new TransactionTimingEvent(uniqueKey, now - transactionStartMs));
    transactionStartMs = -1;
  }

  static class TransactionTimingEvent extends TimingEvent {
    final String unique_key;
    final long duration_ms;

    TransactionTimingEvent(String uniqueKey, long durationMs) {
      super(RegisterTimingName.TRANSACTION, 1.0);
      this.unique_key = uniqueKey;
      this.duration_ms = durationMs;
    }
  }

  static class ScreenTimingEvent extends TimingEvent {
    final String screen;
    final long duration_ms;

    ScreenTimingEvent(String screen, long durationMs) {
      super(RegisterTimingName.TRANSACTION_SCREEN, 1.0);
      this.screen = screen;
      this.duration_ms = durationMs;
    }
  }
}
