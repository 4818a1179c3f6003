package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.util.Strings;

import javax.inject.Inject;

/**
 * A receipt for a payment taken locally (BillPaymentLocalStrategy): it runs after that payment's
 * upload on the tasks queue, and queues the receipt for the tender the upload added.
 */
abstract class EnqueueReceipt implements LoggedInTransactionTask, FutureReceipt {
  private static final long serialVersionUID = 0L;

  @Inject @Tasks transient RetrofitQueue taskQueue;
  @Inject @LastLocalPaymentServerId transient LocalSetting<String> lastLocalPaymentServerId;

  /** A blank id: the upload added no tender, so there is no payment to send a receipt for. */
  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    String paymentId = lastLocalPaymentServerId.get();
    if (!Strings.isBlank(paymentId)) taskQueue.add(forPayment(paymentId));
    callback.call(new SimpleResponse(true));
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return getClass().getSimpleName();
  }
}
