/*
 * Converts stored offline payments to and from the bytes of one tape entry: the payment becomes
 * EnqueuedPaymentBytes, with the task converter handling its inner task, and the
 * SerializedConverter then writes those bytes. Reading reverses that order. An empty entry yields
 * null instead of an error, and its warning is rate-limited through a persisted timestamp. Any
 * other read failure is recorded as a corrupt queue and rethrown as an IOException.
 */
package com.squareup.queue;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.retrofit.RetrofitTask;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.SerializedConverter;

/**
 * Keeps a {@link StoredPayment} as its serialized {@link StoreAndForwardQueueFactory.EnqueuedPaymentBytes};
 * the capture or bill inside goes through the task converter. An empty entry reads as null (at most
 * one report a day); an entry that cannot be read marks the user's queue as corrupt.
 */
public class StoreAndForwardPaymentTaskConverter implements FileObjectQueue.Converter<StoredPayment> {
  private static final long EMPTY_LOG_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

  private final FileObjectQueue.Converter<RetrofitTask> taskConverter;
  private final SerializedConverter<StoreAndForwardQueueFactory.EnqueuedPaymentBytes>
      serializedConverter;
  private final Preference<Long> lastEmptyStoredPaymentLoggedAt;
  private final CorruptQueueRecorder corruptQueueRecorder;

  public StoreAndForwardPaymentTaskConverter(FileObjectQueue.Converter<RetrofitTask> taskConverter,
      SerializedConverter<StoreAndForwardQueueFactory.EnqueuedPaymentBytes> serializedConverter,
      Preference<Long> lastEmptyStoredPaymentLoggedAt, CorruptQueueHelper corruptQueueHelper,
      CorruptQueueRecorder corruptQueueRecorder) {
    this.taskConverter = taskConverter;
    this.serializedConverter = serializedConverter;
    this.lastEmptyStoredPaymentLoggedAt = lastEmptyStoredPaymentLoggedAt;
    this.corruptQueueRecorder = corruptQueueRecorder;
  }

  @Override public StoredPayment from(byte[] bytes) throws IOException {
    if (bytes == null || bytes.length == 0) {
      long now = System.currentTimeMillis();
      // If the last log was at 1,000 ms and now is 86,401,000 ms, the difference is exactly one
      // day, so this logs and stores the current time.
      if (now - lastEmptyStoredPaymentLoggedAt.get() >= EMPTY_LOG_INTERVAL_MS) {
        lastEmptyStoredPaymentLoggedAt.set(now);
        RemoteLog.w(new IOException("Empty stored payment"));
      }
      // Callers must expect a null stored payment for an empty entry.
      return null;
    }
    try {
      return StoredPayment.fromEnqueuedBytes(serializedConverter.from(bytes), taskConverter);
    } catch (IOException | RuntimeException e) {
      corruptQueueRecorder.recordCorruptQueue(e);
      throw e instanceof IOException ? (IOException) e
          : new IOException("Unreadable stored payment", e);
    }
  }

  @Override public void toStream(StoredPayment storedPayment, OutputStream out) throws IOException {
    serializedConverter.toStream(storedPayment.toEnqueuedBytes(taskConverter), out);
  }
}
