/*
 * Exposes a SQLite-backed delegating queue as a RetrofitQueue. Adds and removes are started
 * asynchronously and not awaited, while peek, size and asList block on the reactive results.
 * Closing first disposes the current add and remove subscriptions, then hands the SQLite close to
 * a DelayableCloser whose behaviour delayClose sets.
 */
package com.squareup.queue.sqlite

import com.squareup.queue.QueueServiceStarter
import com.squareup.queue.retrofit.RetrofitQueue
import com.squareup.queue.retrofit.RetrofitTask
import com.squareup.queue.retrofit.RetrofitTaskQueue
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue
import com.squareup.queue.sqlite.shared.SqliteQueueMonitor
import com.squareup.util.rx2.Rx2BlockingSupport
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Action
import rx.functions.Action0
import shadow.com.squareup.tape.ObjectQueue
import shadow.com.squareup.tape.TaskInjector

class SqliteRetrofitQueue(
  private val sqliteQueue: DelegatingSqliteQueue<RetrofitTask<*>>,
  private val taskInjector: TaskInjector<RetrofitTask<*>>,
  private val queueServiceStarter: QueueServiceStarter
) : RetrofitQueue, MonitorSqliteQueue {

  /**
   * Replacing a SerialDisposable's subscription keeps the one it held before running, so every
   * add or remove still reaches SQLite; close() disposes whichever is current.
   */
  private val addDisposable = SerialDisposable()
  private val removeDisposable = SerialDisposable()

  override fun add(task: RetrofitTask<Any>) {
    // When the insert completes, the queue service is started so the newly stored task gets picked
    // up.
    addDisposable.replace(sqliteQueue.add(task).subscribe(
        Action { queueServiceStarter.start("Task added only to SQLite queue.") }))
  }

  override fun remove() {
    removeDisposable.replace(sqliteQueue.removeFirst().subscribe())
  }

  override fun peek(): RetrofitTask<*>? {
    // blockingFirst waits for the first emission; a null value skips injection and is returned as
    // is, otherwise the task gets its members injected before it is handed out.
    return sqliteQueue.peekFirst().blockingFirst().valueOrNull
        ?.also { taskInjector.injectMembers(it) }
  }

  /**
   * The count falls back to 0 through getValueOrDefault, and the Long count is narrowed to Int.
   */
  override fun size(): Int = Rx2BlockingSupport.getValueOrDefault(sqliteQueue.size(), 0).toInt()

  override fun close() {
    addDisposable.dispose()
    removeDisposable.dispose()
    sqliteCloser.close()
  }

  /**
   * Memory pressure
   */
  @Deprecated(message = "Memory pressure")
  override fun asList(): List<RetrofitTask<*>> = Rx2BlockingSupport.getValueOrDefault(sqliteQueue.allEntries(),
      listOf())

  override fun setListener(listener: ObjectQueue.Listener<RetrofitTask<*>>) {
    // Listeners are not supported here, so every call throws.
    throw RuntimeException("Calling setListener on an Sqlite queue")
  }

  /**
   * Although declared after close(), this is initialized at construction; the SQLite close is only
   * subscribed when the closer runs this action.
   */
  private val sqliteCloser = RetrofitTaskQueue.DelayableCloser(Action0 { sqliteQueue.close().subscribe() })

  override fun delayClose(delayClose: Boolean) {
    sqliteCloser.delayClose(delayClose)
  }

  override fun getSqliteQueueMonitor(): SqliteQueueMonitor {
    // Unchecked cast: throws ClassCastException when the delegating queue does not implement
    // SqliteQueueMonitor.
    return sqliteQueue as SqliteQueueMonitor
  }
}
