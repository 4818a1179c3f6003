/*
 * Runs as a queued Retrofit task: execute reads the user's stored-payments queue on the file
 * thread, then sends every non-null payment in one QueueRequest from the main thread. On a
 * successful status it goes back to the file thread to remove the sent entries and record them as
 * forwarded, and only then calls back on the main thread. The user id and merchant name are its
 * only serialized fields; the injected fields are transient and are filled by inject.
 */
package com.squareup.payment.offline;

import com.squareup.protos.client.store_and_forward.bills.QueueRequest;
import com.squareup.queue.QueueRootModule;
import com.squareup.queue.StoredPaymentsQueue;
import com.squareup.queue.retrofit.QueueCache;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.bills.StoreAndForwardBillService;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.FileThread;
import com.squareup.thread.executor.MainThread;
import com.squareup.user.Users;
import com.squareup.util.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.com.squareup.tape.ObjectQueue;
import shadow.retrofit.RetrofitError;

/**
 * Forwards one user's stored (offline) payments to the server, from the logged-out queue, so it
 * runs whether or not that user is logged in. The payments stay stored until the server has taken
 * them; then they are removed and kept as forwarded payments, whose status is asked for later.
 */
public class StoreAndForwardTask implements RetrofitTask<SimpleResponse> {
  private static final long serialVersionUID = 0L;

  private final String userId;
  private final String merchantName;

  @Inject @Data transient File dataDirectory;
  @Inject transient QueueCache<StoredPaymentsQueue> queueCache;
  @Inject @FileThread transient Executor fileExecutor;
  @Inject transient MainThread mainThread;
  @Inject transient StoreAndForwardBillService storeAndForwardBillService;
  @Inject transient ForwardedPaymentsProvider forwardedPaymentsProvider;

  public StoreAndForwardTask(String userId, String merchantName) {
    this.userId = userId;
    this.merchantName = merchantName;
  }

  public void inject(QueueRootModule.Component component) {
    component.inject(this);
  }

  /**
   * Reads the stored payments on the file thread and sends them on the main thread. No stored
   * payment: nothing to send, success. The server refusing them leaves them stored.
   */
  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    fileExecutor.execute(() -> {
      final StoredPaymentsQueue queue = StoredPaymentsQueue.getStoredPaymentsQueue(
          Users.getUserDirectory(dataDirectory, userId), queueCache);
      final List<StoredPayment> payments = new ArrayList<>();
      queue.readAll(new ObjectQueue.Listener<StoredPayment>() {
        @Override public void onAdd(ObjectQueue<StoredPayment> q, StoredPayment payment) {
          // Null entries are skipped, so the list can be shorter than the queue.
          if (payment != null) {
            payments.add(payment);
          }
        }

        @Override public void onRemove(ObjectQueue<StoredPayment> q) {
        }
      });
      // Taken right after the read, so that on success just this many head entries are removed:
      // payments added later stay queued, and null entries counted here are removed too, though
      // never sent.
      final int stored = queue.size();
      if (payments.isEmpty()) {
        mainThread.execute(() -> callback.call(new SimpleResponse(true)));
        return;
      }
      final QueueRequest request = StoredPayment.queueRequest(payments);
      mainThread.execute(() -> storeAndForwardBillService.enqueue(request).subscribe(response -> {
        SimpleResponse result = new SimpleResponse(response.status);
        // An unsuccessful status is passed on as it is, and the queue is left untouched.
        if (!result.isSuccessful()) {
          callback.call(result);
          return;
        }
        // Removal and recording run on the file thread, like the read; the callback waits until
        // both are done.
        fileExecutor.execute(() -> {
          for (int i = 0; i < stored; i++) {
            queue.remove();
          }
          recordForwarded(payments);
          mainThread.execute(() -> callback.call(result));
        });
      }, error -> {
        // Retrofit errors go to failure and anything else to unexpectedError; neither changes the
        // queue.
        if (error instanceof RetrofitError) {
          callback.failure((RetrofitError) error);
        } else {
          callback.unexpectedError(error);
        }
      }));
    });
  }

  private void recordForwarded(List<StoredPayment> payments) {
    LocalSetting<Map<String, ForwardedPayment>> setting =
        forwardedPaymentsProvider.getForwardedPayments(userId);
    // Starts from a copy of the stored map, or an empty one; a payment whose unique key is already
    // there is replaced by its new forwarded record.
    Map<String, ForwardedPayment> forwarded = new LinkedHashMap<>(setting.get(new LinkedHashMap<>()));
    for (StoredPayment payment : payments) {
      forwarded.put(payment.getUniqueKey(), payment.forwarded());
    }
    setting.set(forwarded);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    // Prints the user id and merchant name only, none of the payments.
    return "StoreAndForwardTask{userId=" + userId + ", merchantName=" + merchantName + "}";
  }
}
