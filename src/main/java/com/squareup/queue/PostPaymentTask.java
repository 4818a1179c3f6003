/*
 * Base for tasks that, when run, resolve a payment id and queue a follow-up RetrofitTask that the
 * subclass builds in taskFor. The id comes from the stored field or, failing that, from one of two
 * injected local settings chosen by payment type. The callback then gets a SimpleResponse saying
 * whether an id was found.
 */
package com.squareup.queue;

import com.squareup.PaymentType;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.settings.LastCapturePaymentId;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.util.Strings;

import javax.inject.Inject;

import shadow.timber.log.Timber;

public abstract class PostPaymentTask implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;

  @Deprecated protected final PaymentType paymentType = PaymentType.BILL2;
  @Deprecated protected final String billOrPaymentId = null;
  @Deprecated protected final String customerId = null;

  @LastLocalPaymentServerId @Inject transient LocalSetting<String> lastLocalPaymentServerId;

  @Deprecated @LastCapturePaymentId @Inject transient LocalSetting<String> lastCapturePaymentId;

  @Tasks @Inject transient RetrofitQueue taskQueue;

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    // Without a stored id, fall back to the last id saved for this payment type.
    String id = billOrPaymentId;
    if (id == null) {
      if (getPaymentType() == PaymentType.CARD) {
        id = lastCapturePaymentId.get();
      } else {
        id = lastLocalPaymentServerId.get();
      }
    }

    // With a blank id, nothing is queued and the callback is still called, with false.
    boolean idFound = true;
    if (Strings.isBlank(id)) {
      Timber.d("Missing payment ID! Skipping %s.", this);
      idFound = false;
    } else {
      RetrofitTask task = taskFor(id);
      taskQueue.add(task);
    }
    callback.call(new SimpleResponse(idFound));
  }

  /**
   * Subclasses build the task to queue for the resolved, non-blank id.
   */
  protected abstract RetrofitTask taskFor(String id);

  @Deprecated protected PaymentType getPaymentType() {
    // Null maps to CASH, so execute then reads lastLocalPaymentServerId.
    return paymentType == null ? PaymentType.CASH : paymentType;
  }
}
