/*
 * Adds read-only monitoring of local payments on top of a delegated sqlite queue. Queue operations
 * pass to the delegate, while counts, bill-history lists and single lookups come straight from the
 * store. Each monitor method first calls the main-thread enforcer's confine(), then turns the
 * store's RxJava 2 types into RxJava 1 types.
 */
package com.squareup.queue.sqlite;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Optional;
import com.squareup.util.Res;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.List;

import rx.Observable;
import rx.Single;

/**
 * Posts local payments stream contents as {@link Observable}s.
 * Counts those that are ripened.
 */
public class LocalPaymentsSqliteQueue extends DelegatingSqliteQueue<RetrofitTask> implements LocalPaymentsMonitor {

  private final LocalPaymentSqliteStore store;
  private final LocalPaymentConverter converter;
  private final ThreadEnforcer mainThreadEnforcer;

  public LocalPaymentsSqliteQueue(
      SqliteQueue<RetrofitTask> delegate,
      LocalPaymentSqliteStore store,
      LocalPaymentConverter converter,
      @Main ThreadEnforcer mainThreadEnforcer) {
    super(delegate);
    this.store = store;
    this.converter = converter;
    this.mainThreadEnforcer = mainThreadEnforcer;
  }

  /**
   * @return Observable that posts new values as local payment entries are added to or removed from the stream.
   */
  @Override public Observable<Integer> localPaymentsCount() {
    mainThreadEnforcer.confine();
    // With BackpressureStrategy.ERROR, a consumer that falls behind receives an error instead of
    // buffered or dropped counts.
    return RxJavaInterop.toV1Observable(store.count(), BackpressureStrategy.ERROR);
  }

  @Override public Observable<Integer> ripenedLocalPaymentsCount() {
    mainThreadEnforcer.confine();
    return RxJavaInterop.toV1Observable(store.ripenedCount(), BackpressureStrategy.ERROR);
  }

  @Override public Observable<List<BillHistory>> allLocalPaymentsAsBillHistory(Res res) {
    mainThreadEnforcer.confine();
    // The count stream is composed with convertStreamAndBuffer, which is given the full entry
    // stream and a converter to BillHistory.
    return localPaymentsCount()
        .compose(SqliteQueues.convertStreamAndBuffer(
            RxJavaInterop.toV1Observable(store.allLocalPaymentEntriesAsStream(), BackpressureStrategy.ERROR),
            new SqliteQueues.ToBillHistory<>(res, converter)));
  }

  @Override public Single<Optional<BillHistory>> fetchTransaction(Res res, String transactionId) {
    mainThreadEnforcer.confine();
    // An empty Optional from the store stays empty; only a found entry is converted to
    // BillHistory.
    return RxJavaInterop.toV1Single(store.fetchEntry(transactionId)
        .map(optional -> optional.map(new SqliteQueues.ToBillHistory<>(res, converter)::call)));
  }
}
