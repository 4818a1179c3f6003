/*
 * Converts retrofit tasks to rows of the tasks table and back. Serialization is delegated to a
 * tape FileObjectQueue converter. The id and timestamp columns come from LocalPaymentRetrofitTask
 * fields, with "none" and 0 for any other task type, and the local-payment flag is set by type.
 * Batch reads skip tasks that decode to null, and each IOException becomes a RuntimeException
 * carrying the entry's log text.
 */
package com.squareup.queue.sqlite;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.queue.LocalPaymentRetrofitTask;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.shared.SqliteQueueConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import shadow.com.squareup.tape.FileObjectQueue;

/** Converts {@link RetrofitTask}s to {@link TasksEntry}s and vice versa. */
public final class TasksConverter implements SqliteQueueConverter<TasksEntry, RetrofitTask> {
  private final FileObjectQueue.Converter<RetrofitTask> converter;

  public TasksConverter(FileObjectQueue.Converter<RetrofitTask> converter) {
    this.converter = converter;
  }

  @Override public TasksEntry toStoreEntry(RetrofitTask queueEntry) {
    // These run before the try block and do not throw for a null task, because instanceof is false
    // for null; that yields "none" and 0.
    String id = idOf(queueEntry);
    long timestamp = timeOf(queueEntry);
    byte[] bytes = null;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      converter.toStream(queueEntry, out);
      bytes = out.toByteArray();
      // Only the runtime type decides the flag, so a subclass of LocalPaymentRetrofitTask also
      // counts as a local payment.
      boolean isLocalPayment = queueEntry instanceof LocalPaymentRetrofitTask;
      return TasksEntry.newTasksEntry(id, timestamp, isLocalPayment, bytes);
    } catch (IOException e) {
      // The message carries the task id, the timestamp and whether the bytes were produced, not
      // the bytes themselves.
      throw new RuntimeException(taskMessage(queueEntry, bytes, "Unable to convert task to stream"),
          e);
    } catch (NullPointerException e) {
      throw new RuntimeException(taskMessage(queueEntry, bytes, "Unable to convert task to entry"),
          e);
    }
  }

  @Override public RetrofitTask toQueueEntry(TasksEntry storeEntry) {
    try {
      return converter.from(storeEntry.data());
    } catch (IOException e) {
      throw new RuntimeException(storeEntry.logAs("Unable to convert entry to task"), e);
    }
  }

  /**
   * Skips tasks that decode to null, so the result can be shorter than the input. The first
   * IOException stops the loop.
   */
  @Override public List<RetrofitTask> toQueueEntries(List<? extends TasksEntry> storeEntries) {
    List<RetrofitTask> toReturn = new ArrayList<>();
    for (TasksEntry entry : storeEntries) {
      try {
        RetrofitTask task = converter.from(entry.data());
        if (task != null) {
          toReturn.add(task);
        }
      } catch (IOException e) {
        throw new RuntimeException(entry.logAs("Unable to convert entry to task"), e);
      }
    }
    return toReturn;
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty, so a local payment without a uuid also
   * maps to "none". That keeps the NOT NULL entry_id column satisfied.
   */
  @VisibleForTesting String idOf(RetrofitTask task) {
    if (task instanceof LocalPaymentRetrofitTask) {
      String id = ((LocalPaymentRetrofitTask) task).getUuid();
      return TextUtils.isEmpty(id) ? "none" : id;
    } else {
      return "none";
    }
  }

  /**
   * Falls back to 0 for other tasks, which passes the table's timestamp_ms >= 0 check.
   */
  @VisibleForTesting long timeOf(RetrofitTask task) {
    if (task instanceof LocalPaymentRetrofitTask) {
      return ((LocalPaymentRetrofitTask) task).getTime();
    } else {
      return 0;
    }
  }

  /**
   * Keeps a null task apart because idOf and timeOf would report "none" and 0 for it, which could
   * be mistaken for a real non-local task.
   */
  private String taskMessage(@Nullable RetrofitTask task, @Nullable byte[] bytes, String message) {
    if (task == null) {
      return String.format(Locale.US, "Unable to create entry from null task: bytes = %s", bytes
          == null ? "null" : "non-null");
    }
    return String.format(Locale.US, "%s: task id %s, task timestamp %d, bytes = %s", message,
        idOf(task), timeOf(task), bytes == null ? "null" : "non-null");
  }
}
