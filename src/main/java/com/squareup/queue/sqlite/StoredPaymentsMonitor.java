package com.squareup.queue.sqlite;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.sqlite.shared.SqliteQueueMonitor;
import com.squareup.util.Optional;
import com.squareup.util.Res;

import java.util.List;

import rx.Observable;
import rx.Single;

/**
 * What the stored (offline) payments queue holds: each payment counted once, its ids, the oldest
 * one, and the payments as bills.
 */
public interface StoredPaymentsMonitor extends SqliteQueueMonitor {
  Observable<Integer> distinctStoredPaymentsCount();

  Observable<List<BillHistory>> allDistinctStoredPaymentsAsBillHistory(Res res);

  Observable<List<String>> allDistinctStoredPaymentIds();

  Observable<Optional<StoredPayment>> oldestStoredPayment();

  /** The stored payment whose entry id is entryId, as a bill; empty when there is none. */
  Single<Optional<BillHistory>> fetchTransaction(Res res, String entryId);
}
