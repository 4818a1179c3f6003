package com.squareup.queue;

import androidx.annotation.Nullable;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterErrorName;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.RemoteLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class CorruptQueueRecorder {

  protected final Preference<Map<String, Boolean>> usersWithCorruptQueues;
  protected final ConcurrentHashMap<String, Boolean> memCache;
  private final Analytics analytics;
  protected AtomicReference<String> userId;

  @Inject public CorruptQueueRecorder(@CorruptQueue
  Preference<Map<String, Boolean>> usersWithCorruptQueues, Analytics analytics) {
    this.usersWithCorruptQueues = usersWithCorruptQueues;
    this.analytics = analytics;
    this.memCache = new ConcurrentHashMap<>(usersWithCorruptQueues.get());
    this.userId = new AtomicReference<>(null);
  }

  public void setLoggedInUser(@Nullable String userId) {
    this.userId.set(userId);
  }

  /** True iff a corrupt queue has been recorded for the current user. */
  public boolean hasCorruptQueue() {
    String userId = this.userId.get();
    if (userId == null) return false;
    return Boolean.TRUE.equals(memCache.get(userId));
  }

  /** Calls {@link #recordCorruptQueue(Throwable)} with {@code null}. */
  public void recordCorruptQueue() {
    recordCorruptQueue(null);
  }

  /**
   * If {@code t != null}, reports an {@link RegisterErrorName#CORRUPT_QUEUE} and its cause to the
   * remote log. Otherwise, only stores the corruption in memory and on disk.
   */
  public void recordCorruptQueue(@Nullable Throwable t) {
    if (t != null) {
      RemoteLog.w(t);
      analytics.logError(RegisterErrorName.CORRUPT_QUEUE);
    }

    String userId = this.userId.get();
    if (userId == null || Boolean.TRUE.equals(memCache.get(userId))) return;

    memCache.put(userId, true);
    usersWithCorruptQueues.set(new LinkedHashMap<>(memCache));
  }
}
