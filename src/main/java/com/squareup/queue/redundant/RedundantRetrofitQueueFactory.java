/*
 * Extends the plain tape factory so that each opened queue is a RedundantRetrofitQueue. That queue
 * pairs the tape with a SQLite queue built by the supplied function for the same file, along with
 * the injector and the corrupt-queue helper.
 */
package com.squareup.queue.redundant;

import com.squareup.queue.CorruptQueueHelper;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.retrofit.RetrofitQueueFactory;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;

import java.io.File;

import rx.functions.Func1;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.TaskInjector;

/** Opens a tape queue of tasks together with its SQLite copy, made from the same file. */
public class RedundantRetrofitQueueFactory extends RetrofitQueueFactory {
  private final Func1<File, DelegatingSqliteQueue<RetrofitTask>> sqliteQueueFactory;
  private final CorruptQueueHelper corruptQueueHelper;

  public RedundantRetrofitQueueFactory(
      Func1<File, DelegatingSqliteQueue<RetrofitTask>> sqliteQueueFactory,
      TaskInjector<RetrofitTask> taskInjector, FileObjectQueue.Converter<RetrofitTask> converter,
      CorruptQueueHelper corruptQueueHelper) {
    super(taskInjector, converter);
    this.sqliteQueueFactory = sqliteQueueFactory;
    this.corruptQueueHelper = corruptQueueHelper;
  }

  @Override public RetrofitQueue open(File file) {
    // The tape opens first; if openTape throws IllegalStateException for a file it cannot open,
    // the SQLite factory is never called.
    return new RedundantRetrofitQueue(openTape(file), sqliteQueueFactory.call(file), taskInjector,
        corruptQueueHelper);
  }
}
