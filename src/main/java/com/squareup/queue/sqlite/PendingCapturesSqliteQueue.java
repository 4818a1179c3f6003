/*
 * Restricts a generic SQLite task queue to capture tasks and answers monitoring queries about
 * them. Adds and the total count go through the delegate queue. The ripened count, oldest entry,
 * full listing and single lookup read the store, and PendingCapturesConverter turns its entries
 * back into tasks or bill history. Each overridden method confines its caller to the main thread
 * before it builds a stream. PendingCapturesConverter serializes a task to bytes with the supplied
 * tape converter and keys the entry by the capture's authorization id and time.
 * PendingCapturesLogger watches the count while its scope is active and reports a warning whenever
 * the count reaches three or more.
 */
package com.squareup.queue.sqlite;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.logging.RemoteLog;
import com.squareup.queue.CaptureTask;
import com.squareup.queue.LastQueueServiceStart;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueueConverter;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Times;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Single;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * A queue backed by an sqlite database. It limits queue entries to captures, and
 * allows access to additional metadata about the entries, e.g. timestamps, so we
 * can query by specific criteria, e.g. by timestamp.
 */
public class PendingCapturesSqliteQueue extends DelegatingSqliteQueue<RetrofitTask>
    implements PendingCapturesMonitor {
  /**
   * This is the same instance passed to super, used directly here for size().
   */
  private final SqliteQueue<RetrofitTask> queueDelegate;
  private final PendingCapturesSqliteStore store;
  private final PendingCapturesConverter converter;
  private final ThreadEnforcer mainThreadEnforcer;

  public PendingCapturesSqliteQueue(SqliteQueue<RetrofitTask> sqliteQueue,
      PendingCapturesSqliteStore pendingCapturesSqliteStore,
      FileObjectQueue.Converter<RetrofitTask> converter,
      @Main ThreadEnforcer mainThreadEnforcer) {
    super(sqliteQueue);
    this.queueDelegate = sqliteQueue;
    this.store = pendingCapturesSqliteStore;
    // The raw converter is wrapped so that store entries and tasks convert both ways.
    this.converter = new PendingCapturesConverter(converter);
    this.mainThreadEnforcer = mainThreadEnforcer;
  }

  @Override public Completable add(RetrofitTask task) {
    // The main-thread check runs before the type check, so a wrong-thread call fails even for a
    // valid task.
    mainThreadEnforcer.confine();
    // A non-capture task is rejected here before it reaches the delegate.
    Preconditions.checkState(task instanceof CaptureTask,
        "Pending captures queue only permits CaptureTask entries");
    return super.add(task);
  }

  @Override public Observable<Integer> pendingCapturesCount() {
    mainThreadEnforcer.confine();
    // With BackpressureStrategy.ERROR, the RxJava 1 stream signals an error when a subscriber
    // falls behind instead of buffering.
    return RxJavaInterop.toV1Observable(queueDelegate.size(), BackpressureStrategy.ERROR);
  }

  @Override public Observable<Integer> ripenedPendingCapturesCount() {
    mainThreadEnforcer.confine();
    return RxJavaInterop.toV1Observable(store.ripenedCount(), BackpressureStrategy.ERROR);
  }

  @Override
  public Observable<Optional<RetrofitTask>> oldestPendingCapture() {
    mainThreadEnforcer.confine();
    // Only the contents of a present Optional are converted to a task; an empty Optional passes
    // through empty.
    return RxJavaInterop.toV1Observable(
        store.oldestEntry().map(o -> o.map(converter::toQueueEntry)),
        BackpressureStrategy.ERROR);
  }

  @Override
  public Observable<List<BillHistory>> allPendingCapturesAsBillHistory(Res res) {
    mainThreadEnforcer.confine();

    // Starts from the count stream and composes in the store's entry stream, converting each entry
    // with ToBillHistory.
    return this.pendingCapturesCount()
        .compose(SqliteQueues.convertStreamAndBuffer(
            RxJavaInterop.toV1Observable(store.allEntriesAsStream(), BackpressureStrategy.ERROR),
            new SqliteQueues.ToBillHistory<>(res, converter)));
  }

  @Override
  public Single<Optional<BillHistory>> fetchTransaction(final Res res, String transactionId) {
    mainThreadEnforcer.confine();

    // Only a present entry is converted, so a missing transaction stays an empty Optional.
    return RxJavaInterop.toV1Single(
        store.fetchEntry(transactionId)
            .map(o -> o.map(new SqliteQueues.ToBillHistory<>(res, converter)::call)));
  }

  static public final class PendingCapturesConverter
      implements SqliteQueueConverter<PendingCapturesEntry, RetrofitTask> {

    FileObjectQueue.Converter<RetrofitTask> converter;

    public PendingCapturesConverter(FileObjectQueue.Converter<RetrofitTask> converter) {
      this.converter = converter;
    }

    /**
     * bytes is declared outside the try so that each error message can report whether
     * serialization had finished. A NullPointerException from serializing or creating the entry is
     * rethrown as a RuntimeException with the task's id and time, and so is a ClassCastException
     * from the cast.
     */
    @Override public PendingCapturesEntry toStoreEntry(RetrofitTask task) {
      byte[] bytes = null;
      try {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        converter.toStream(task, stream);
        bytes = stream.toByteArray();
        // A task that isn't a CaptureTask fails here and is reported by the catch below.
        CaptureTask captureTask = (CaptureTask) task;
        return PendingCapturesEntry.newPendingCapturesEntry(
            captureTask.getAuthorizationId(), captureTask.getTime(), bytes);
      } catch (IOException e) {
        throw new RuntimeException(
            captureTaskMessage(task, bytes, "Unable to convert pending capture task to stream"),
            e);
      } catch (NullPointerException e) {
        throw new RuntimeException(
            captureTaskMessage(task, bytes, "Unable to convert pending capture task to entry"),
            e);
      } catch (ClassCastException e) {
        throw new RuntimeException(
            captureTaskMessage(task, bytes, "Unable to cast entry as CaptureTask"),
            e);
      }
    }

    /**
     * A decode failure is rethrown with the entry's log text rather than skipped.
     */
    @Override public RetrofitTask toQueueEntry(PendingCapturesEntry entry) {
      try {
        return converter.from(entry.data());
      } catch (IOException e) {
        throw new RuntimeException(
            entry.logAs("Unable to convert entry to pending capture task"), e);
      }
    }

    /**
     * Unlike toQueueEntry, a null result is dropped, so the output can be shorter than the input;
     * an IOException still aborts the whole list.
     */
    @Override public List<RetrofitTask> toQueueEntries(List<? extends PendingCapturesEntry>
        entries) {
      List<RetrofitTask> result = new ArrayList<>();
      for (PendingCapturesEntry entry : entries) {
        try {
          RetrofitTask converted = converter.from(entry.data());
          if (converted != null) {
            result.add(converted);
          }
        } catch (IOException e) {
          throw new RuntimeException(
              entry.logAs("Unable to convert entry to pending capture task"), e);
        }
      }
      return result;
    }

    /**
     * A null task gets its own text, which leaves out the caller's message.
     */
    private String captureTaskMessage(@Nullable RetrofitTask task, byte[] bytes, String message) {
      if (task == null) {
        return String.format(Locale.US,
            "Unable to create entry from null pending capture task: bytes = %s",
            bytes == null ? "null" : "non-null");
      }
      return String.format(Locale.US,
          "%s: pending capture task authorization id %s, pending capture task timestamp %d, "
              + "bytes = %s",
          message,
          idOf(task),
          timeOf(task),
          bytes == null ? "null" : "non-null");
    }

    /**
     * Gives "none" for a non-capture task and for a null or empty authorization id, so the message
     * never shows a blank id.
     */
    @VisibleForTesting
    String idOf(RetrofitTask task) {
      if (task instanceof CaptureTask) {
        String authorizationId = ((CaptureTask) task).getAuthorizationId();
        return TextUtils.isEmpty(authorizationId) ? "none" : authorizationId;
      }
      return "none";
    }

    @VisibleForTesting
    long timeOf(RetrofitTask task) {
      return (task instanceof CaptureTask) ? ((CaptureTask) task).getTime() : 0;
    }
  }

  /**
   * Logs a remote warning each time the pending count is emitted at CLOGGED_COUNT or above.
   */
  @SuppressWarnings("NullableProblems")
  public static class PendingCapturesLogger implements Scoped {
    /**
     * Counts from 0 to 2 are filtered out; 3 and above trigger logClogged.
     */
    private static final int CLOGGED_COUNT = 3;

    private final PendingCapturesMonitor pendingCapturesMonitor;
    private final QueueServiceStarter queueServiceStarter;
    private final LocalSetting<Long> lastQueueServiceStart;

    @Inject
    PendingCapturesLogger(PendingCapturesMonitor pendingCapturesMonitor,
        QueueServiceStarter queueServiceStarter,
        @LastQueueServiceStart LocalSetting<Long> lastQueueServiceStart) {
      this.pendingCapturesMonitor = pendingCapturesMonitor;
      this.queueServiceStarter = queueServiceStarter;
      this.lastQueueServiceStart = lastQueueServiceStart;
    }

    @Override public void onEnterScope(MortarScope scope) {
      // The subscription ends when the scope exits, so onExitScope has nothing of its own to
      // release.
      MortarScopesRx1.unsubscribeOnExit(scope,
          pendingCapturesMonitor.pendingCapturesCount()
              .filter(count -> count >= CLOGGED_COUNT)
              .subscribe(count -> logClogged(count))
      );
    }

    private void logClogged(int count) {
      if (queueServiceStarter.isPaused()) {
        return; // Don't bother logging, we know the queue is paused
      }

      // With no recorded start the setting returns -1, which prints as NEVER; a count of 4 then
      // logs "Clogged capture queue, size=4, last queue start=NEVER". Any other value prints as
      // ISO-8601.
      long queueStartTime = lastQueueServiceStart.get(-1L);
      String lastStart =
          queueStartTime == -1 ? "NEVER" : Times.asIso8601(new Date(queueStartTime));
      RemoteLog.w(new IllegalStateException(
          "Clogged capture queue, size=" + count + ", last queue start=" + lastStart
      ));
    }

    @Override public void onExitScope() {
    }
  }
}
