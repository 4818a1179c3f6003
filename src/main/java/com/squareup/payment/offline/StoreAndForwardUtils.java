package com.squareup.payment.offline;

import com.squareup.logging.RemoteLog;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.util.Strings;

/** Checks for the payment tasks that meet a payment taken offline (store and forward). */
public final class StoreAndForwardUtils {
  private static final int BAD_REQUEST = 400;

  private StoreAndForwardUtils() {
    throw new AssertionError();
  }

  /**
   * A payment taken offline has no authorization on the server: it is forwarded with the stored
   * payments instead. A task that would capture such a payment (no authorization id) is answered
   * with a client error, which takes it off its queue, and true is returned.
   */
  public static boolean clientErrorIfStoreAndForwardPayment(RetrofitTask task,
      String authorizationId, SquareCallback<SimpleResponse> callback) {
    if (!Strings.isBlank(authorizationId)) {
      return false;
    }
    RemoteLog.w(new IllegalStateException(
        "Store and forward payment in a capture task: " + task.secureCopyWithoutPIIForLogs()));
    callback.clientError(new SimpleResponse(false, null,
        "A payment taken offline has no authorization to capture"), BAD_REQUEST);
    return true;
  }
}
