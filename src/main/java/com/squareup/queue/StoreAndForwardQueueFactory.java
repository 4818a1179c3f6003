/*
 * Opens the file-backed queue of stored payments and recovers from a queue file that cannot be
 * read. open builds the queue through openQueueThrowing. If that throws for a file that was
 * already on disk, open logs the file's first bytes in Base64, deletes the file and tries one more
 * open. A failure on a file that did not exist before the call becomes an IllegalStateException
 * instead. The thread enforcer and converter are only passed on to each queue that is built.
 */
package com.squareup.queue;

import androidx.annotation.VisibleForTesting;

import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.queue.retrofit.QueueFactory;
import com.squareup.thread.FileThread;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Base64;
import com.squareup.util.Files;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class StoreAndForwardQueueFactory implements QueueFactory<StoredPaymentsQueue> {

  private static final int QUEUE_FILE_HEADER_LENGTH = 16;
  /**
   * 2 << 13 is 16384, the most bytes read from a bad queue file for the debug log.
   */
  private static final int MAX_LENGTH = 2 << 13;

  protected final ThreadEnforcer fileThreadEnforcer;
  private final OhSnapLogger ohSnapLogger;
  protected final StoreAndForwardPaymentTaskConverter converter;

  public StoreAndForwardQueueFactory(OhSnapLogger ohSnapLogger,
      @FileThread ThreadEnforcer fileThreadEnforcer,
      StoreAndForwardPaymentTaskConverter converter) {
    this.ohSnapLogger = ohSnapLogger;
    this.fileThreadEnforcer = fileThreadEnforcer;
    this.converter = converter;
  }

  @Override public StoredPaymentsQueue open(File queueFile) {
    // Checked before opening because a first open creates the file, so an IOException on a new
    // file means it could not even be created, and deleting would not help.
    boolean existed = queueFile.exists();
    try {
      return openQueueThrowing(queueFile);
    } catch (IOException e) {
      if (!existed) {
        throw new IllegalStateException("Could not create queue file " + queueFile.getName(), e);
      }

      // Logs what the file holds and deletes it, so the retry below can create the file anew.
      deleteQueueFileAndLogContent(queueFile);

      // Try a second time to see if the deleted queue file can be recreated.
      try {
        StoredPaymentsQueue retryQueue = openQueueThrowing(queueFile);
        // The first failure is reported only once the retry succeeds; if the retry also fails, the
        // thrown IllegalStateException wraps that first exception, not retryE.
        RemoteLog.w(e);
        return retryQueue;
      } catch (IOException retryE) {
        ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE,
            "Failed after deleted queue file: " + queueFile.getName());
        throw new IllegalStateException(e);
      }
    }
  }

  // Read some of the queue file so it can be logged for debugging before it is deleted.
  private void deleteQueueFileAndLogContent(File queueFile) {
    // Null when the file is gone or could not be read; then only the outcome of the delete is
    // logged.
    byte[] headerBytes = readQueueFileData(queueFile, MAX_LENGTH);
    if (headerBytes != null) {
      ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE,
          "Queue file contents: " + Base64.encodeToString(headerBytes, 2));
    }
    boolean deleted = queueFile.delete();
    ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE, (deleted ? "Deleted" : "Unable to delete")
        + " corrupt queue file " + queueFile.getAbsolutePath());
    RemoteLog.w(new RuntimeException("Deleted corrupt store and forward queue."));
  }

  /**
   * Reads up to size bytes and logs the file's path, its length and the first 16 of those bytes,
   * so a file of 5 bytes logs all 5. Returns null and logs the cause when the file is missing or
   * the read throws.
   */
  private byte[] readQueueFileData(File queueFile, int size) {
    String filename = queueFile.getAbsolutePath();
    byte[] headerBytes = null;
    long length = queueFile.length();
    try {
      if (queueFile.exists()) {
        headerBytes = readFileData(queueFile, size);
        ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE, "Unable to open queue"
            + ", file=" + filename
            + ", length=" + length
            + ", header="
            + Base64.encodeToString(headerBytes, 0,
                Math.min(headerBytes.length, QUEUE_FILE_HEADER_LENGTH), 2));
      } else {
        ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE,
            "Queue file does not exist, file=" + filename);
      }
    } catch (IOException e) {
      ohSnapLogger.log(OhSnapLogger.EventType.CORRUPT_QUEUE, "Unable to open queue"
          + ", file=" + filename
          + ", length=" + length
          + ", file unreadable");
    }
    return headerBytes;
  }

  /**
   * Protected so a subclass can build the queue differently; any IOException thrown here sends
   * open into its delete and retry path.
   */
  protected StoredPaymentsQueue openQueueThrowing(File queueFile) throws IOException {
    ReadableFileObjectQueue fileObjectQueue = new ReadableFileObjectQueue<>(queueFile, converter);
    return new StoredPaymentsQueue(fileObjectQueue, fileThreadEnforcer);
  }

  @VisibleForTesting
  protected byte[] readFileData(File queueFile, int size) throws IOException {
    return Files.readPartially(queueFile, size);
  }

  /**
   * Serialized form of an enqueued payment. Since it is stored with Java serialization, the
   * class name and serialVersionUID must stay stable so existing queue files can still be read.
   */
  @VisibleForTesting
  public static class EnqueuedPaymentBytes implements Serializable {
    private static final long serialVersionUID = 1L;
    @Deprecated public final byte[] captureBytes;
    public final byte[] completeBillBytes;
    @Deprecated public final byte[] paymentBytes;
    public final byte[] paymentV2Bytes;
    public final byte[] storeAndForwardBillBytes;
    public final boolean paymentCompleted;

    public EnqueuedPaymentBytes(byte[] captureBytes,
        byte[] completeBillBytes,
        byte[] paymentBytes,
        byte[] paymentV2Bytes,
        byte[] storeAndForwardBillBytes,
        boolean paymentCompleted) {
      this.captureBytes = captureBytes;
      this.completeBillBytes = completeBillBytes;
      this.paymentBytes = paymentBytes;
      this.paymentV2Bytes = paymentV2Bytes;
      this.storeAndForwardBillBytes = storeAndForwardBillBytes;
      this.paymentCompleted = paymentCompleted;
    }
  }
}
