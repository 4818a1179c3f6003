package com.squareup.queue.sqlite;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.queue.PendingPayment;
import com.squareup.queue.sqlite.shared.SqliteQueueConverter;
import com.squareup.util.Res;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** Helpers shared by the SQLite queues that show their entries in transaction history. */
final class SqliteQueues {
  private SqliteQueues() {
  }

  /**
   * For each count from upstream, the next {@code count} entries of {@code entries} as bills, in
   * one list (an empty list for a count of zero). A newer count drops a list still being filled.
   */
  static <S> Observable.Transformer<Integer, List<BillHistory>> convertStreamAndBuffer(
      Observable<S> entries, Func1<? super S, BillHistory> toBillHistory) {
    return counts -> counts.switchMap(count -> count <= 0
        ? Observable.just(Collections.<BillHistory>emptyList())
        : entries.map(toBillHistory).buffer(count));
  }

  /** Turns a store entry into its queue entry, a {@link PendingPayment}, and that into a bill. */
  static final class ToBillHistory<S, T> implements Func1<S, BillHistory> {
    private final Res res;
    private final SqliteQueueConverter<S, T> converter;

    ToBillHistory(Res res, SqliteQueueConverter<S, T> converter) {
      this.res = res;
      this.converter = converter;
    }

    @Override public BillHistory call(S entry) {
      return ((PendingPayment) converter.toQueueEntry(entry)).asBill(res);
    }
  }
}
