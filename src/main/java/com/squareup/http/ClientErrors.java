package com.squareup.http;

/** What the app's queues make of an HTTP client error (4xx). */
public final class ClientErrors {
  private ClientErrors() {
    throw new AssertionError();
  }

  /**
   * A timed-out request (408) and too many requests (429) may succeed later; any other client
   * error will fail the same way again.
   */
  public static boolean isRetryableClientError(int status) {
    return status == 408 || status == 429;
  }
}
