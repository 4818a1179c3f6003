/*
 * Wraps a SQLite-backed stored-payments queue: queue operations go to the delegate given to the
 * superclass, while the monitor queries read the store directly. Each store stream, which is
 * RxJava 2, is turned into an RxJava 1 Observable or Single, and the Observables use the ERROR
 * backpressure strategy. The nested converter serializes a StoredPayment to bytes through the task
 * converter for storage and parses bytes back on reads. The bill-history queries reuse that same
 * converter through SqliteQueues.ToBillHistory.
 */
package com.squareup.queue.sqlite;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.StoreAndForwardPaymentTaskConverter;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueueConverter;
import com.squareup.util.Optional;
import com.squareup.util.Res;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Single;

/**
 * Stored payments queue backed by a SQLite store, with support for querying the stored payments
 * it holds.
 */
public class StoredPaymentsSqliteQueue extends DelegatingSqliteQueue<StoredPayment>
    implements StoredPaymentsMonitor {

  /**
   * Read directly by the monitor methods below, independently of the delegate passed to super.
   */
  private final StoredPaymentsSqliteStore store;
  private final StoredPaymentsConverter converter;

  public StoredPaymentsSqliteQueue(SqliteQueue<StoredPayment> delegate,
      StoredPaymentsSqliteStore storedPaymentsSqliteStore,
      StoreAndForwardPaymentTaskConverter converter) {
    super(delegate);
    this.store = storedPaymentsSqliteStore;
    // Wraps the task converter so that store entries and StoredPayment values can be converted in
    // both directions.
    this.converter = new StoredPaymentsConverter(converter);
  }

  @Override public Observable<Integer> distinctStoredPaymentsCount() {
    // With BackpressureStrategy.ERROR, a subscriber that falls behind gets a
    // MissingBackpressureException instead of buffered or dropped items.
    return RxJavaInterop.toV1Observable(store.distinctCount(), BackpressureStrategy.ERROR);
  }

  @Override public Observable<List<BillHistory>> allDistinctStoredPaymentsAsBillHistory(
      Res res) {
    // The distinct-count stream drives the listing. It is composed with convertStreamAndBuffer,
    // which is given the store's entry stream and a ToBillHistory function built from res and this
    // queue's converter.
    return distinctStoredPaymentsCount().compose(
            SqliteQueues.convertStreamAndBuffer(RxJavaInterop.toV1Observable(store.allDistinctEntriesAsStream(),
                BackpressureStrategy.ERROR), new SqliteQueues.ToBillHistory<>(res, converter)));
  }

  @Override public Observable<List<String>> allDistinctStoredPaymentIds() {
    return RxJavaInterop.toV1Observable(store.allDistinctEntryIds(), BackpressureStrategy.ERROR);
  }

  @Override public Observable<Optional<StoredPayment>> oldestStoredPayment() {
    // An empty Optional passes through unchanged. A present entry is decoded by toQueueEntry,
    // where a decoding IOException is rethrown as a RuntimeException.
    return RxJavaInterop.toV1Observable(store.oldestEntry().map(
            optional -> optional.map(converter::toQueueEntry)), BackpressureStrategy.ERROR);
  }

  @Override public Single<Optional<BillHistory>> fetchTransaction(Res res, String entryId) {
    // The ToBillHistory instance is created once, when this expression is evaluated, and its call
    // method is applied only when fetchEntry found an entry.
    return RxJavaInterop.toV1Single(store.fetchEntry(entryId).map(optional -> optional.map(
        new SqliteQueues.ToBillHistory<>(res, converter)::call)));
  }

  public static final class StoredPaymentsConverter
      implements SqliteQueueConverter<StoredPaymentsEntry, StoredPayment> {

    private final StoreAndForwardPaymentTaskConverter converter;

    public StoredPaymentsConverter(StoreAndForwardPaymentTaskConverter converter) {
      this.converter = converter;
    }

    /**
     * Serializes the payment into an in-memory buffer and pairs the bytes with the payment's
     * unique key and time as a store entry.
     */
    @Override public StoredPaymentsEntry toStoreEntry(StoredPayment storedPayment) {
      // Starts as null so the error message can report whether serialization had finished before
      // the failure.
      byte[] bytes = null;
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        converter.toStream(storedPayment, out);
        bytes = out.toByteArray();
        return StoredPaymentsEntry.newStoredPaymentsEntry(storedPayment.getUniqueKey(),
            storedPayment.getTime(), bytes);
      } catch (IOException e) {
        throw new RuntimeException(storedPaymentMessage(storedPayment, bytes,
            "Unable to convert stored payment to stream"), e);
      } catch (NullPointerException e) {
        // A null storedPayment reaches this handler as well. storedPaymentMessage then reports a
        // null payment instead of reading its key and time.
        throw new RuntimeException(storedPaymentMessage(storedPayment, bytes,
            "Unable to convert stored payment to entry"), e);
      }
    }

    @Override public StoredPayment toQueueEntry(StoredPaymentsEntry entry) {
      try {
        // Whatever converter.from returns is passed on as is, including null, unlike
        // toQueueEntries, which drops nulls.
        return converter.from(entry.data());
      } catch (IOException e) {
        throw new RuntimeException(entry.logAs("Unable to convert entry to stored payment"), e);
      }
    }

    /**
     * Entries that decode to null are skipped, so the result can be shorter than the input. An
     * IOException on any single entry aborts the whole batch.
     */
    @Override public List<StoredPayment> toQueueEntries(List<? extends StoredPaymentsEntry> list) {
      List<StoredPayment> toReturn = new ArrayList<>();
      for (StoredPaymentsEntry entry : list) {
        try {
          StoredPayment storedPayment = converter.from(entry.data());
          if (storedPayment != null) {
            toReturn.add(storedPayment);
          }
        } catch (IOException e) {
          throw new RuntimeException(entry.logAs("Unable to convert entry to stored payment"), e);
        }
      }
      return toReturn;
    }

    /**
     * Builds the exception text. For a null payment it omits the key and time, which could not be
     * read, and in every case it says only whether bytes is null, never the bytes themselves.
     */
    private String storedPaymentMessage(@Nullable StoredPayment storedPayment,
        @Nullable byte[] bytes, String message) {
      if (storedPayment == null) {
        return String.format(Locale.US, "Unable to create entry from null stored payment: "
                + "bytes = %s", bytes == null ? "null" : "non-null");
      }
      return String.format(Locale.US, "%s: stored payment unique key %s, stored payment "
              + "timestamp %d, bytes = %s", message, storedPayment.getUniqueKey(),
          storedPayment.getTime(), bytes == null ? "null" : "non-null");
    }
  }
}
