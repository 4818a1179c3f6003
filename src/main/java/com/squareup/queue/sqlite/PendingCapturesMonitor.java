package com.squareup.queue.sqlite;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.util.Optional;
import com.squareup.util.Res;

import java.util.List;

import rx.Observable;
import rx.Single;

/** What the pending captures queue holds: counts, the oldest capture, and the captures as bills. */
public interface PendingCapturesMonitor {
  Observable<Integer> pendingCapturesCount();

  /** The captures old enough to count as ripened. */
  Observable<Integer> ripenedPendingCapturesCount();

  Observable<Optional<RetrofitTask>> oldestPendingCapture();

  Observable<List<BillHistory>> allPendingCapturesAsBillHistory(Res res);

  /** The capture whose entry id is transactionId, as a bill; empty when there is none. */
  Single<Optional<BillHistory>> fetchTransaction(Res res, String transactionId);
}
