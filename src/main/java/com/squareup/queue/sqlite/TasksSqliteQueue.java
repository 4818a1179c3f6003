/*
 * Tasks queue that passes queue operations to its delegate and answers local-payment queries from
 * the store. Each query method calls confine() on the @Main thread enforcer before building its
 * stream. Store streams are converted to RxJava 1 types, with the ERROR backpressure strategy for
 * Observables. Bill-history results reuse the TasksConverter through SqliteQueues.ToBillHistory.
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
import io.reactivex.Completable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Single;

/**
 * Tasks queue backed by a SQLite store, with support for querying the local payment tasks it
 * holds.
 */
public class TasksSqliteQueue extends DelegatingSqliteQueue<RetrofitTask>
    implements LocalPaymentsMonitor {
  /**
   * Read directly by the LocalPaymentsMonitor methods, independently of the delegate that handles
   * add and the other queue operations.
   */
  private final TasksSqliteStore store;
  private final TasksConverter converter;
  private final ThreadEnforcer mainThreadEnforcer;

  public TasksSqliteQueue(SqliteQueue<RetrofitTask> delegate, TasksSqliteStore store,
      TasksConverter converter, @Main ThreadEnforcer mainThreadEnforcer) {
    super(delegate);
    this.store = store;
    this.converter = converter;
    this.mainThreadEnforcer = mainThreadEnforcer;
  }

  /**
   * Forwards straight to the delegating superclass with no extra step.
   */
  @NotNull @Override public Completable add(@NotNull RetrofitTask entry) {
    return super.add(entry);
  }

  @Override public Observable<Integer> localPaymentsCount() {
    mainThreadEnforcer.confine();
    return RxJavaInterop.toV1Observable(store.localPaymentsCount(), BackpressureStrategy.ERROR);
  }

  /**
   * The cutoff timestamp for "ripened" is chosen inside the store, not here.
   */
  @Override public Observable<Integer> ripenedLocalPaymentsCount() {
    mainThreadEnforcer.confine();
    return RxJavaInterop.toV1Observable(store.ripenedLocalPaymentsCount(),
        BackpressureStrategy.ERROR);
  }

  @Override public Observable<List<BillHistory>> allLocalPaymentsAsBillHistory(Res res) {
    mainThreadEnforcer.confine();
    // localPaymentsCount also calls confine(), so the enforcer is checked twice on this path. Each
    // change in the count drives a new conversion of the entry stream.
    return localPaymentsCount().compose(
            SqliteQueues.convertStreamAndBuffer(RxJavaInterop.toV1Observable(store.allLocalPaymentEntriesAsStream(),
                BackpressureStrategy.ERROR), new SqliteQueues.ToBillHistory<>(res, converter)));
  }

  @Override public Single<Optional<BillHistory>> fetchTransaction(Res res, String taskId) {
    mainThreadEnforcer.confine();
    // ToBillHistory is applied only when an entry with this id is found; otherwise the empty
    // Optional is emitted.
    return RxJavaInterop.toV1Single(store.fetchEntry(taskId).map(
        optionalEntry -> optionalEntry.map(new SqliteQueues.ToBillHistory<>(res, converter)::call)));
  }
}
