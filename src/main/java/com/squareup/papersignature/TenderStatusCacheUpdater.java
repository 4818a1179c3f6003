package com.squareup.papersignature;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;
import com.squareup.util.Clock;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Keeps the tender status cache from outliving its use: once a day the entries older than a day
 * go, by then the history the server sends tells those tenders' state itself.
 */
@SingleIn(LoggedInScope.class)
public class TenderStatusCacheUpdater {
  static final long UPDATE_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

  private final TenderStatusCache cache;
  private final Clock clock;
  private final Scheduler mainScheduler;
  private Disposable scheduled = Disposables.disposed();

  @Inject TenderStatusCacheUpdater(TenderStatusCache cache, Clock clock,
      @Main Scheduler mainScheduler) {
    this.cache = cache;
    this.clock = clock;
    this.mainScheduler = mainScheduler;
  }

  /** Drops the stale entries now and, while some are left and none is scheduled, later again. */
  public void scheduleNextUpdateIfNecessary() {
    cache.dropEntriesBefore(clock.getCurrentTimeMillis() - UPDATE_PERIOD_MILLIS);
    if (cache.isEmpty() || !scheduled.isDisposed()) return;
    scheduled = mainScheduler.scheduleDirect(() -> {
      scheduled = Disposables.disposed();
      scheduleNextUpdateIfNecessary();
    }, UPDATE_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
  }

  public void cancel() {
    scheduled.dispose();
  }
}
