/*
 * Builds the redundant stored payments queue from three parts: the tape, a SQLite store in the
 * tape file's parent directory, and a SQLite queue over that store. All three share the file
 * thread's enforcer and the one task converter.
 */
package com.squareup.queue.redundant;

import android.app.Application;

import com.squareup.log.OhSnapLogger;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.ReadableFileObjectQueue;
import com.squareup.queue.StoreAndForwardPaymentTaskConverter;
import com.squareup.queue.StoreAndForwardQueueFactory;
import com.squareup.queue.StoredPaymentsQueue;
import com.squareup.queue.sqlite.StoredPaymentsSqliteQueue;
import com.squareup.queue.sqlite.StoredPaymentsSqliteStore;
import com.squareup.queue.sqlite.shared.RealSqliteQueue;
import com.squareup.thread.FileThread;
import com.squareup.thread.enforcer.ThreadEnforcer;

import io.reactivex.Scheduler;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Opens the stored payments tape together with its SQLite copy, kept in the same directory as the
 * tape file.
 */
public class RedundantStoredPaymentsQueueFactory extends StoreAndForwardQueueFactory {
  private final Application application;
  private final Scheduler fileScheduler;

  @Inject public RedundantStoredPaymentsQueueFactory(OhSnapLogger ohSnapLogger,
      @FileThread ThreadEnforcer fileThreadEnforcer, StoreAndForwardPaymentTaskConverter converter,
      Application application, @FileThread Scheduler fileScheduler) {
    super(ohSnapLogger, fileThreadEnforcer, converter);
    this.application = application;
    this.fileScheduler = fileScheduler;
  }

  @Override protected StoredPaymentsQueue openQueueThrowing(File queueFile) throws IOException {
    // Opening the tape may throw IOException, which openQueueThrowing passes on before any SQLite
    // store is created.
    ReadableFileObjectQueue<StoredPayment> tape = new ReadableFileObjectQueue<>(queueFile, converter);
    StoredPaymentsSqliteStore store =
        StoredPaymentsSqliteStore.create(application, queueFile.getParentFile(), fileScheduler);
    StoredPaymentsSqliteQueue.StoredPaymentsConverter sqliteConverter =
        new StoredPaymentsSqliteQueue.StoredPaymentsConverter(converter);
    StoredPaymentsSqliteQueue sqliteQueue = new StoredPaymentsSqliteQueue(
        new RealSqliteQueue<>(store, sqliteConverter, fileThreadEnforcer), store, converter);
    return new RedundantStoredPaymentsQueue(tape, fileThreadEnforcer, sqliteQueue);
  }
}
