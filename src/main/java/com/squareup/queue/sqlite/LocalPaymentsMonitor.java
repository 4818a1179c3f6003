package com.squareup.queue.sqlite;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.util.Optional;
import com.squareup.util.Res;

import java.util.List;

import rx.Observable;
import rx.Single;

/** What the tasks queue holds of payments taken on the device: counts and the payments as bills. */
public interface LocalPaymentsMonitor {
  Observable<Integer> localPaymentsCount();

  /** The local payments old enough to count as ripened. */
  Observable<Integer> ripenedLocalPaymentsCount();

  Observable<List<BillHistory>> allLocalPaymentsAsBillHistory(Res res);

  /** The local payment whose task id is taskId, as a bill; empty when there is none. */
  Single<Optional<BillHistory>> fetchTransaction(Res res, String taskId);
}
