package com.squareup.papersignature;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.LocalSetting;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

/**
 * The cached tip state of paper-signature tenders, keyed by tender id: tenders whose tips were
 * settled here, until the history loaded from the server says so itself.
 */
@SingleIn(LoggedInScope.class)
public final class TenderStatusCache {
  /** One tender's cached state: settled, at this time. */
  public static final class CacheEntry {
    final long settledAtMillis;

    CacheEntry(long settledAtMillis) {
      this.settledAtMillis = settledAtMillis;
    }
  }

  private final LocalSetting<Map<String, CacheEntry>> setting;

  @Inject public TenderStatusCache(@TenderTipCache LocalSetting<Map<String, CacheEntry>> setting) {
    this.setting = setting;
  }

  void cacheAsSettled(Collection<TenderHistory> tenders, long nowMillis) {
    Map<String, CacheEntry> entries = entries();
    for (TenderHistory tender : tenders) entries.put(tender.id, new CacheEntry(nowMillis));
    setting.set(entries);
  }

  public boolean isSettled(String tenderId) {
    return entries().containsKey(tenderId);
  }

  boolean isEmpty() {
    return entries().isEmpty();
  }

  /** Drops the entries cached before {@code cutoffMillis}. */
  void dropEntriesBefore(long cutoffMillis) {
    Map<String, CacheEntry> entries = entries();
    for (Iterator<CacheEntry> it = entries.values().iterator(); it.hasNext(); ) {
      if (it.next().settledAtMillis < cutoffMillis) it.remove();
    }
    setting.set(entries);
  }

  private Map<String, CacheEntry> entries() {
    Map<String, CacheEntry> entries = setting.get();
    return entries == null ? new HashMap<>() : new HashMap<>(entries);
  }
}
