package com.squareup.queue;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.FileThread;
import com.squareup.thread.Main;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import java.io.Serializable;
import java.util.Arrays;

import shadow.com.google.gson.Gson;

/**
 * Records the task that is being started, together with how many times in a row the same task
 * was started while online, and whether it needs a retry. A task that keeps getting restarted
 * is logged.
 */
public class TaskWatcher {

  private static final int REPEAT_THRESHOLD = 10;

  private static class RepeatedStartException extends Exception {
    private static final long serialVersionUID = 1L;

    RepeatedStartException() {
      super("Task is getting restarted a lot");
    }
  }

  /**
   * One shared instance. Its stack trace points at class setup, not at the repeating task.
   */
  private static final Exception REPEATED_START_EXCEPTION = new RepeatedStartException();

  private final OhSnapLogger ohSnapLogger;
  private final LocalSetting<String> lastTaskSetting;
  private final LocalSetting<Integer> lastTaskCountSetting;
  private final Preference<Boolean> lastTaskRequiresRetry;
  private final ConnectivityMonitor connectivityMonitor;
  private final Gson gson;
  private final Scheduler mainScheduler;
  private final Scheduler fileThreadScheduler;

  TaskWatcher(@Main Scheduler mainScheduler,
      OhSnapLogger ohSnapLogger,
      LocalSetting<String> lastTaskSetting,
      LocalSetting<Integer> lastTaskCountSetting,
      Preference<Boolean> lastTaskRequiresRetry,
      Gson gson,
      ConnectivityMonitor connectivityMonitor,
      @FileThread Scheduler fileThreadScheduler) {
    this.mainScheduler = mainScheduler;
    this.ohSnapLogger = ohSnapLogger;
    this.lastTaskSetting = lastTaskSetting;
    this.lastTaskCountSetting = lastTaskCountSetting;
    this.lastTaskRequiresRetry = lastTaskRequiresRetry;
    this.gson = gson;
    this.connectivityMonitor = connectivityMonitor;
    this.fileThreadScheduler = fileThreadScheduler;
  }

  Completable startTask(RetrofitTask task) {
    return Completable.fromAction(() -> {
      // A task's identity is its class name plus its Gson form. Repeats count only when this JSON
      // text is identical.
      String newLastTask =
          gson.toJson(Arrays.asList(new Serializable[] {task.getClass().getName(), task}));
      String oldLastTask = lastTaskSetting.get();
      // Remember the task that is being started now.
      lastTaskSetting.set(newLastTask);

      if (newLastTask.equals(oldLastTask)) {
        if (!connectivityMonitor.isConnected()) {
          // Never count off line as failures
          return;
        }
        // A missing count is read as 1. The second identical online start stores 2, and logging
        // happens at 10, 20, 30.
        int oldLastTaskCount = lastTaskCountSetting.get(1);
        int newLastTaskCount = oldLastTaskCount + 1;
        // To not spam the log, only log every REPEAT_THRESHOLD'th time.
        if (newLastTaskCount % REPEAT_THRESHOLD == 0) {
          logError(REPEATED_START_EXCEPTION, "Task %s was executed %d times",
              task.secureCopyWithoutPIIForLogs(), newLastTaskCount);
        }
        lastTaskCountSetting.set(newLastTaskCount);
      } else {
        // New task is different than the last one.
        lastTaskCountSetting.set(1);
        // A different task also clears any pending retry flag.
        lastTaskRequiresRetry.set(false);
      }
    })
        // The settings are read and written on the file thread.
        .subscribeOn(fileThreadScheduler)
        // We always finish on the Main Thread
        .observeOn(mainScheduler);
  }

  /**
   * Runs on the calling thread, not on fileThreadScheduler.
   */
  void taskRequiresRetry() {
    lastTaskRequiresRetry.set(true);
  }

  void taskCompleted() {
    // JSON text of a list is never empty, so the next start always counts as a new task.
    lastTaskSetting.set("");
    lastTaskRequiresRetry.set(false);
  }

  private void logError(Throwable t, String format, Object... args) {
    String message = String.format(format, args);
    ohSnapLogger.log(OhSnapLogger.EventType.QUEUE, this + " " + message);
    RemoteLog.w(t);
  }
}
