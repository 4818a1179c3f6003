/*
 * Each add or remove goes to the tape through the superclass first and is then copied to SQLite as
 * an asynchronous subscription. All these subscriptions are held in one composite disposable, so
 * close can cancel any still pending.
 */
package com.squareup.queue.redundant;

import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.ReadableFileObjectQueue;
import com.squareup.queue.StoredPaymentsQueue;
import com.squareup.queue.sqlite.MonitorSqliteQueue;
import com.squareup.queue.sqlite.StoredPaymentsMonitor;
import com.squareup.queue.sqlite.StoredPaymentsSqliteQueue;
import com.squareup.thread.enforcer.ThreadEnforcer;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The stored payments tape, mirrored into SQLite: the tape is primary, and adds and removes are
 * then copied into the SQLite queue, which transaction history watches.
 */
public class RedundantStoredPaymentsQueue extends StoredPaymentsQueue implements MonitorSqliteQueue {
  private final StoredPaymentsSqliteQueue sqliteQueue;
  private final CompositeDisposable mirroring = new CompositeDisposable();

  public RedundantStoredPaymentsQueue(ReadableFileObjectQueue<StoredPayment> fileObjectQueue,
      ThreadEnforcer fileThreadEnforcer, StoredPaymentsSqliteQueue sqliteQueue) {
    super(fileObjectQueue, fileThreadEnforcer);
    this.sqliteQueue = sqliteQueue;
  }

  @Override public void add(StoredPayment storedPayment) {
    super.add(storedPayment);
    // The SQLite add is not awaited, so when this returns the tape already holds the payment and
    // the copy may still be running.
    mirroring.add(sqliteQueue.add(storedPayment).subscribe());
  }

  @Override public void remove() {
    super.remove();
    // removeFirst mirrors the tape's head removal, and verifyRemoval reports any count other than
    // exactly one row.
    mirroring.add(sqliteQueue.removeFirst().subscribe(RedundantQueues::verifyRemoval));
  }

  @Override public void close() {
    super.close();
    // Disposing after the tape is closed cancels mirror writes not yet done, before the SQLite
    // queue itself is closed.
    mirroring.dispose();
    sqliteQueue.close().subscribe();
  }

  @Override public StoredPaymentsMonitor getSqliteQueueMonitor() {
    return sqliteQueue;
  }
}
