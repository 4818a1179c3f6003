/*
 * Builds SqliteRetrofitQueue instances: open(file) asks the supplied function for a delegating
 * SQLite queue on that file and wraps it with the inherited task injector and the service starter.
 * The converter is passed only to the base factory.
 */
package com.squareup.queue.sqlite

import com.squareup.queue.QueueServiceStarter
import com.squareup.queue.retrofit.RetrofitQueue
import com.squareup.queue.retrofit.RetrofitQueueFactory
import com.squareup.queue.retrofit.RetrofitTask
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue
import java.io.File
import rx.functions.Func1
import shadow.com.squareup.tape.FileObjectQueue
import shadow.com.squareup.tape.TaskInjector

class SqliteRetrofitQueueFactory(
  private val sqliteQueueFactory: Func1<File, DelegatingSqliteQueue<RetrofitTask<*>>>,
  taskInjector: TaskInjector<RetrofitTask<*>>,
  converter: FileObjectQueue.Converter<RetrofitTask<*>>,
  private val queueServiceStarter: QueueServiceStarter
) : RetrofitQueueFactory(taskInjector, converter) {

  override fun open(file: File): RetrofitQueue {
    // Every call builds a new queue; nothing is cached per file.
    return SqliteRetrofitQueue(sqliteQueueFactory.call(file), taskInjector, queueServiceStarter)
  }
}
