/*
 * Joins the two steps after a settle: it records the tenders in the cache, stamped with the
 * clock's time, and then lets the updater prune the cache and schedule its next pass.
 */
package com.squareup.papersignature;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.util.Clock;

import java.util.Collection;

import javax.inject.Inject;

/** Records tenders as settled here, in the status cache, and keeps the cache's updates going. */
public class TenderStatusManager {
  private final TenderStatusCache cache;
  private final TenderStatusCacheUpdater updater;
  private final Clock clock;

  @Inject TenderStatusManager(TenderStatusCache cache, TenderStatusCacheUpdater updater,
      Clock clock) {
    this.cache = cache;
    this.updater = updater;
    this.clock = clock;
  }

  /**
   * Caching comes first because the updater schedules nothing while the cache is empty, so calling
   * it first could skip the tenders just added.
   */
  public void cacheAsSettledAndScheduleNextUpdateIfNecessary(Collection<TenderHistory> tenders) {
    cache.cacheAsSettled(tenders, clock.getCurrentTimeMillis());
    updater.scheduleNextUpdateIfNecessary();
  }
}
