package com.squareup.eventstream;

import java.util.List;

/**
 * Contract for a function that accepts a batch of items to upload, and attempts the upload.
 */
public interface EventBatchUploader<T> {

  /**
   * The result of an upload attempt.
   */
  enum Result {
    /**
     * Upload was successful - events may be removed from task queue.
     */
    SUCCESS,
    /**
     * Some retryable event has happened - events should remain in task queue and upload attempted
     * again in future.
     */
    RETRY,
    /**
     * A non-retryable event has occurred like data corruption - events should be removed from task
     * queue as there is no point in sending them again at a later point.
     */
    FAILURE,
  }

  /**
   * Attempts to upload a list of events. It is up to the implementing class to determine and
   * deliver the result. Should only throw if there is an unexpected un-retriable error.
   */
  Result upload(List<T> batch);
}
