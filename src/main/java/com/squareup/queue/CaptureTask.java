package com.squareup.queue;

/** A task on the pending captures queue: it captures an authorization made earlier. */
public interface CaptureTask {
  /** The authorization this task captures. */
  String getAuthorizationId();

  /** When the payment was completed, in epoch milliseconds. */
  long getTime();
}
