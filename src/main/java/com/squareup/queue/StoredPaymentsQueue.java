package com.squareup.queue;

import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.retrofit.QueueCache;
import com.squareup.thread.enforcer.ThreadEnforcer;

import java.io.File;

import shadow.com.squareup.tape.ObjectQueue;

/**
 * The user's stored (offline) payments, in a tape file under the user's directory. Every call runs
 * on the file thread.
 */
public class StoredPaymentsQueue implements ObjectQueue<StoredPayment> {
  private static final String FILE_NAME = "store-and-forward-payments";

  protected final ReadableFileObjectQueue<StoredPayment> fileObjectQueue;
  protected final ThreadEnforcer fileThreadEnforcer;

  public StoredPaymentsQueue(ReadableFileObjectQueue<StoredPayment> fileObjectQueue,
      ThreadEnforcer fileThreadEnforcer) {
    this.fileObjectQueue = fileObjectQueue;
    this.fileThreadEnforcer = fileThreadEnforcer;
  }

  /** The stored payments queue of the user whose directory this is, opened once per file. */
  public static StoredPaymentsQueue getStoredPaymentsQueue(File userDirectory,
      QueueCache<StoredPaymentsQueue> queueCache) {
    return queueCache.getOrOpen(new File(userDirectory, FILE_NAME));
  }

  @Override public int size() {
    fileThreadEnforcer.confine();
    return fileObjectQueue.size();
  }

  @Override public void add(StoredPayment storedPayment) {
    fileThreadEnforcer.confine();
    fileObjectQueue.add(storedPayment);
  }

  @Override public StoredPayment peek() {
    fileThreadEnforcer.confine();
    return fileObjectQueue.peek();
  }

  @Override public void remove() {
    fileThreadEnforcer.confine();
    fileObjectQueue.remove();
  }

  @Override public void setListener(Listener<StoredPayment> listener) {
    fileThreadEnforcer.confine();
    fileObjectQueue.setListener(listener);
  }

  /** Hands every stored payment to the listener, oldest first, without the queue's own listener. */
  public void readAll(Listener<StoredPayment> listener) {
    fileThreadEnforcer.confine();
    fileObjectQueue.readAll(listener);
  }

  public void close() {
    fileThreadEnforcer.confine();
    fileObjectQueue.close();
  }
}
