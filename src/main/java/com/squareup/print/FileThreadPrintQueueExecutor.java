/*
 * Runs print-queue work on the file-thread executor against the shared PrintJobQueue, and hands
 * completion runnables and typed callbacks back through mainThread. Each public execute first
 * checks that it was called on the Android main thread and null-checks its arguments before
 * anything is queued. For tasks that produce a value, executeOnFileThread catches any Throwable,
 * logs it remotely and delivers a Failure result, so the callback sees the error when it reads the
 * result.
 */
package com.squareup.print;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.RemoteLog;
import com.squareup.thread.FileThread;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/** Implementation that runs all work on the File thread, and all callbacks on the main thread. */
@SingleIn(LoggedInScope.class) class FileThreadPrintQueueExecutor implements PrintQueueExecutor {

  private final PrintJobQueue printJobQueue;
  private final MainThread mainThread;
  private final Executor fileThreadExecutor;

  @Inject FileThreadPrintQueueExecutor(PrintJobQueue printJobQueue, MainThread mainThread,
      @FileThread Executor fileThreadExecutor) {
    this.printJobQueue = printJobQueue;
    this.mainThread = mainThread;
    this.fileThreadExecutor = fileThreadExecutor;
  }

  @Override public void execute(PrintWork work) {
    enforceMainThread();
    Preconditions.nonNull(work, "work");
    // Fire-and-forget: the caller gets no notice when perform finishes.
    fileThreadExecutor.execute(() -> work.perform(printJobQueue));
  }

  @Override public void execute(PrintWork work, Runnable afterWork) {
    enforceMainThread();
    Preconditions.nonNull(work, "work");
    Preconditions.nonNull(afterWork, "afterWork");
    fileThreadExecutor.execute(() -> {
      work.perform(printJobQueue);
      // afterWork is queued only after perform returns normally; if perform throws, afterWork
      // never runs.
      mainThread.execute(afterWork);
    });
  }

  @Override public <T> void execute(PrintTask<T> task, PrintCallback<T> callback) {
    enforceMainThread();
    Preconditions.nonNull(task, "task");
    Preconditions.nonNull(callback, "callback");
    executeOnFileThread(() -> task.perform(printJobQueue), callback);
  }

  private <T> void executeOnFileThread(Callable<T> callable, PrintCallback<T> callback) {
    fileThreadExecutor.execute(() -> {
      T object;
      try {
        object = callable.call();
      } catch (Throwable t) {
        RemoteLog.w(t, "Error executing print task.");
        fail(mainThread, callback, new RuntimeException(t));
        // Returning here skips succeed, so the callback receives exactly one result, either a
        // failure or a value.
        return;
      }
      succeed(mainThread, callback, object);
    });
  }

  private void enforceMainThread() {
    AndroidMainThreadEnforcer.checkMainThread(
        "Cannot interact with tickets from outside of main thread.");
  }

  private static <T> void succeed(MainThread mainThread, PrintCallback<T> callback, T result) {
    // The result is wrapped in a lambda whose get returns it unchanged, including a null result.
    mainThread.execute(() -> callback.call(() -> result));
  }

  private static <T> void fail(MainThread mainThread, PrintCallback<T> callback, Throwable t) {
    mainThread.execute(() -> callback.call(new Failure<>(t)));
  }

  /**
   * Defers the error until the callback calls get, so success and failure reach the callback
   * through the same call.
   */
  private static final class Failure<T> implements PrintCallback.PrintCallbackResult<T> {

    private final Throwable t;

    Failure(Throwable t) {
      this.t = t;
    }

    @Override public T get() {
      // RuntimeExceptions are rethrown unchanged; any other Throwable is wrapped so get needs no
      // throws clause.
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      } else {
        throw new RuntimeException(t);
      }
    }
  }
}
