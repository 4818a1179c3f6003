package com.squareup.server.analytics;

import com.squareup.eventstream.EventBatchUploader.Result;
import com.squareup.receiving.ReceivedResponse;

/** Maps an upload's response to what the event queue does with the batch. */
final class EventStreamHelper {
  private EventStreamHelper() {
  }

  /**
   * Accepted: the batch is done. Rejected or a client error: sending it again would fail again,
   * so it is dropped. Server and network errors and an expired session: it is sent again later.
   */
  static Result getResult(ReceivedResponse<?> response) {
    if (response instanceof ReceivedResponse.Okay.Accepted) return Result.SUCCESS;
    if (response instanceof ReceivedResponse.Okay.Rejected
        || response instanceof ReceivedResponse.Error.ClientError) {
      return Result.FAILURE;
    }
    return Result.RETRY;
  }
}
