/*
 * Converts between retrofit tasks and rows of the local payments sqlite table. The wrapped tape
 * converter does the task serialization, and this class adds the id and time columns. These come
 * from LocalPaymentRetrofitTask fields when the task is of that type. IO and null-pointer failures
 * are rethrown as RuntimeExceptions whose messages describe the task.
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

/**
 * Turns tasks into local payment entries holding the bytes that are written
 * to the database, and entries back into tasks.
 */
public final class LocalPaymentConverter implements SqliteQueueConverter<LocalPaymentEntry, RetrofitTask> {
  private final FileObjectQueue.Converter<RetrofitTask> converter;

  public LocalPaymentConverter(FileObjectQueue.Converter<RetrofitTask> converter) {
    this.converter = converter;
  }

  /**
   * Delegate conversion to encapsulated converter.
   */
  @Override public LocalPaymentEntry toStoreEntry(RetrofitTask object) {
    // For other task types the id is "none" and the time is 0, which still satisfy the table's NOT
    // NULL and timestamp >= 0 checks.
    final String id = idOf(object);
    final long time = timeOf(object);
    // Declared outside the try so the error message can say whether serialization had already
    // produced bytes when the failure happened.
    byte[] bytes = null;
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      converter.toStream(object, stream);
      bytes = stream.toByteArray();
      return LocalPaymentEntry.newLocalPaymentEntry(id, time, bytes);
    } catch (IOException e) {
      throw new RuntimeException(taskMessage(object, bytes, "Unable to convert task to stream"), e);
    } catch (NullPointerException e) {
      // Raised while serializing the task or creating the entry via
      // LocalPaymentEntry#newLocalPaymentEntry.
      throw new RuntimeException(taskMessage(object, bytes, "Unable to convert task to entry"), e);
    }
  }

  /**
   * Delegates to wrapped converter, using the {@link LocalPaymentEntry#data()} field.
   */
  @Override public RetrofitTask toQueueEntry(LocalPaymentEntry storeEntry) {
    try {
      return converter.from(storeEntry.data());
    } catch (IOException e) {
      throw new RuntimeException(storeEntry.logAs("Unable to convert entry to task"), e);
    }
  }

  /**
   * Unlike toQueueEntry, null results from the converter are skipped here, so the list can be
   * shorter than the input. An IOException on any entry aborts the whole conversion instead of
   * skipping that entry.
   */
  @Override public List<RetrofitTask> toQueueEntries(List<? extends LocalPaymentEntry> storeEntries) {
    final List<RetrofitTask> queueList = new ArrayList<>();
    for (LocalPaymentEntry storeEntry: storeEntries) {
      try {
        final RetrofitTask from = converter.from(storeEntry.data());
        if (from != null) {
          queueList.add(from);
        }
      } catch (IOException e) {
        throw new RuntimeException(storeEntry.logAs("Unable to convert entry to task"), e);
      }
    }
    return queueList;
  }

  @VisibleForTesting String idOf(RetrofitTask task) {
    if (task instanceof LocalPaymentRetrofitTask) {
      String id = ((LocalPaymentRetrofitTask) task).getUuid();
      // A null or empty uuid also becomes "none", so the NOT NULL entry_id column always gets a
      // value.
      return !TextUtils.isEmpty(id) ?  id : "none";
    } else {
      return "none";
    }
  }

  @VisibleForTesting long timeOf(RetrofitTask task) {
    if (task instanceof LocalPaymentRetrofitTask) {
      return ((LocalPaymentRetrofitTask) task).getTime();
    } else {
      return 0L;
    }
  }

  private String taskMessage(@Nullable RetrofitTask task, byte[] bytes, String message) {
    // A null task gets its own message because it has no id or time to report; only whether bytes
    // exist is stated.
    if (task == null) {
      return String.format(Locale.US, "Unable to create entry from null task: bytes = %s", bytes == null ? "null" : "non-null");
    } else {
      return String.format(Locale.US, "%s: task id %s, task timestamp %d, bytes = %s", message, idOf(task), timeOf(task), bytes == null ? "null" : "non-null");
    }
  }
}
