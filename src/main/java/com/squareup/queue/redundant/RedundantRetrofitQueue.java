/*
 * A retrofit task queue that keeps a sqlite copy beside its tape file. Each write goes to the tape
 * first and is then mirrored to sqlite through an Rx subscription. Reads such as size, peek and
 * asList are served from the tape alone. Conformers reach both stores through the package-private
 * getters, and monitors see the sqlite side.
 */
package com.squareup.queue.redundant;

import com.squareup.queue.CorruptQueueHelper;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.retrofit.RetrofitTaskQueue;
import com.squareup.queue.sqlite.MonitorSqliteQueue;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueueMonitor;

import io.reactivex.disposables.SerialDisposable;

import java.util.List;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;
import shadow.com.squareup.tape.TaskInjector;

public class RedundantRetrofitQueue extends RetrofitTaskQueue
    implements MonitorSqliteQueue {
  private final CorruptQueueHelper corruptQueueHelper;
  private final SerialDisposable addDisposable = new SerialDisposable();
  private final SerialDisposable removeDisposable = new SerialDisposable();
  private final DelegatingSqliteQueue<RetrofitTask> sqliteQueue;
  /**
   * The sqlite close runs through this closer, which also receives every delayClose call; the
   * lambda subscribes to the close result so that it starts.
   */
  private final DelayableCloser sqliteCloser;

  RedundantRetrofitQueue(FileObjectQueue<RetrofitTask> tapeQueue,
      DelegatingSqliteQueue<RetrofitTask> sqliteQueue,
      TaskInjector<RetrofitTask> taskInjector, CorruptQueueHelper corruptQueueHelper) {
    super(tapeQueue, taskInjector);
    this.sqliteQueue = sqliteQueue;
    this.corruptQueueHelper = corruptQueueHelper;
    sqliteCloser = new DelayableCloser(() -> sqliteQueue.close().subscribe());
  }

  @Override public void add(RetrofitTask task) {
    super.add(task);
    // Tasks that the corrupt queue helper rejects are kept only in the tape, so the two stores can
    // differ in content.
    if (corruptQueueHelper.allowInSqliteQueue(task)) {
      // SerialDisposable holds one subscription: replacing it keeps the previous add's
      // subscription running, so every insert still reaches sqlite.
      addDisposable.replace(sqliteQueue.add(task).subscribe());
    }
  }

  @Override public void remove() {
    super.remove();
    // Removes the sqlite head to match the tape head that was just removed, and passes the result
    // to verifyRemoval. Unlike add, every removal is mirrored.
    removeDisposable.replace(sqliteQueue.removeFirst().subscribe(RedundantQueues::verifyRemoval));
  }

  @Override public void close() {
    // The tape closes first. The latest pending sqlite subscriptions are then disposed before the
    // sqlite close is handed to the closer.
    super.close();
    addDisposable.dispose();
    removeDisposable.dispose();
    sqliteCloser.close();
  }

  /**
   * Forwards to both the tape and the sqlite closer, so the two stores are held open or released
   * together.
   */
  @Override public void delayClose(boolean open) {
    super.delayClose(open);
    sqliteCloser.delayClose(open);
  }

  /**
   * Sqlite is never consulted for reads; these overrides answer from the tape.
   */
  @Override public int size() {
    return super.size();
  }

  @Override public void setListener(ObjectQueue.Listener<RetrofitTask> listener) {
    super.setListener(listener);
  }

  @Override public RetrofitTask peek() {
    return super.peek();
  }

  @Deprecated @Override public List<RetrofitTask> asList() {
    return super.asList();
  }

  @Override public SqliteQueueMonitor getSqliteQueueMonitor() {
    return sqliteQueue;
  }

  SqliteQueue<RetrofitTask> getSqliteQueue() {
    return sqliteQueue;
  }

  FileObjectQueue<RetrofitTask> getTapeQueue() {
    return backingFileQueue;
  }
}
