/*
 * Processes a single-tender bill payment without a synchronous server round trip. addTenders must
 * be called once, before doCapture: it checks the request, stores it, and returns a locally built
 * successful response echoing the tender. doCapture then turns the stored request into a local
 * add-and-capture task and puts it on the local payments queue, the general task queue, or both,
 * depending on two feature flags. Receipts and contact attachment are likewise queued as tasks
 * rather than sent directly.
 */
package com.squareup.payment;

import com.squareup.api.items.Item;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.AddTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.queue.EnqueueDeclineReceipt;
import com.squareup.queue.EnqueueEmailReceipt;
import com.squareup.queue.EnqueueEmailReceiptById;
import com.squareup.queue.EnqueueSmsReceipt;
import com.squareup.queue.EnqueueSmsReceiptById;
import com.squareup.queue.LocalPayments;
import com.squareup.queue.LocalPaymentsQueueTask;
import com.squareup.queue.Tasks;
import com.squareup.queue.crm.AttachContactPostPaymentTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.settings.server.Features;
import com.squareup.user.UserToken;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import java.security.InvalidKeyException;
import java.util.Collections;

import javax.inject.Inject;

public class BillPaymentLocalStrategy implements BillPayment.BillPaymentStrategy {
  private final RetrofitQueue taskQueue;
  private final RetrofitQueue localPaymentsQueue;
  private final String merchantToken;
  private final Features features;
  /**
   * Null until addTenders succeeds; once set, it blocks a second addTenders and allows doCapture.
   */
  private AddTendersRequest addTendersRequest;

  private BillPaymentLocalStrategy(Factory factory) {
    taskQueue = factory.taskQueue;
    localPaymentsQueue = factory.localPaymentsQueue;
    merchantToken = factory.merchantToken;
    features = factory.features;
  }

  @Override public void onDropTender(BaseTender tender) {
    throw new UnsupportedOperationException("Background tenders cannot be dropped.");
  }

  @Override public AddTendersResponse addTenders(AddTendersRequest request) {
    if (addTendersRequest != null) {
      throw new IllegalStateException("addTenders already called");
    }

    // A request with zero tenders or several tenders is rejected.
    if (request.add_tender.size() != 1) {
      throw new IllegalArgumentException(
          "Expected exactly one tender, but request contained " + request.add_tender.size());
    }

    // Carts with gift card items or an invoice need synchronous authorization, so they are refused
    // here.
    if (requiresSynchronousAuthorization(request)) {
      throw new IllegalStateException("Payment cannot be processed in the background");
    }

    addTendersRequest = request;
    AddTender addTender = request.add_tender.get(0);
    // The response is built without contacting the server: the bill id pair and tender are copied
    // from the request, and both statuses report success.
    return new AddTendersResponse.Builder()
        .bill_id_pair(request.bill_id_pair)
        .status(new Status.Builder().success(true).build())
        .tender(Collections.singletonList(new AddedTender.Builder()
            .status(new Status.Builder().success(true).build())
            .tender(addTender.tender)
            .build()))
        .build();
  }

  @Override public void doCapture(BillPayment parent, boolean reliableAuth)
      throws InvalidKeyException {
    if (addTendersRequest == null) {
      throw new IllegalStateException("Attempt to capture without adding tender first");
    }

    LocalPaymentsQueueTask task =
        parent.getLocalAddAndCaptureTask(reliableAuth, addTendersRequest);
    // The two flags act independently. With both off, the task goes only to the task queue. With
    // the separate-queue flag on and the do-not-use flag off, it goes to both queues, and the
    // later setOnTheTaskQueue(true) overrides the earlier false.
    if (features.isEnabled(Features.Feature.USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS)) {
      task.setAddedToTheLocalPaymentsQueue(true);
      task.setOnTheTaskQueue(false);
      localPaymentsQueue.add(task);
    }
    if (!features.isEnabled(Features.Feature.DO_NOT_USE_TASK_QUEUE_FOR_PAYMENTS)) {
      task.setOnTheTaskQueue(true);
      taskQueue.add(task);
    }
  }

  @Override public boolean hasOfflineTenders() {
    return false;
  }

  @Override public void enqueueLastReceipt(BillPayment parent, BaseTender tender) {
    BaseTender.ReceiptDestinationType type = tender.getReceiptDestinationType();

    if (type == null) {
      // Do nothing.
      return;
    }

    String dest = tender.getReceiptDestination();
    switch (type) {
      case SMS:
        // Plain SMS and email destinations go through Preconditions.nonBlank; the ID variants pass
        // the destination as is.
        taskQueue.add(new EnqueueSmsReceipt(Preconditions.nonBlank(dest, "phone")));
        break;
      case EMAIL:
        taskQueue.add(new EnqueueEmailReceipt(Preconditions.nonBlank(dest, "address")));
        break;
      case SMS_ID:
        taskQueue.add(new EnqueueSmsReceiptById(dest));
        break;
      case EMAIL_ID:
        taskQueue.add(new EnqueueEmailReceiptById(dest));
        break;
      case DECLINE:
        taskQueue.add(new EnqueueDeclineReceipt());
        break;
      default:
        // A receipt type with no case here throws.
        throw new RuntimeException("Unrecognized receipt type: " + type);
    }
  }

  /**
   * Once this strategy is chosen, it cannot be exited, and it never reports offline tenders.
   */
  @Override public boolean canExitStrategy() {
    return false;
  }

  @Override public void enqueueAttachContactTask(BaseTender tender) {
    String contactId = tender.getCustomerId();
    // A blank customer id queues no attach-contact task.
    if (!Strings.isBlank(contactId)) {
      taskQueue.add(new AttachContactPostPaymentTask(contactId, merchantToken));
    }
  }

  private boolean requiresSynchronousAuthorization(AddTendersRequest request) {
    // Walks every itemization, and the first gift card item returns true without checking the
    // invoice.
    for (Itemization itemization : request.cart.line_items.itemization) {
      if (itemization.write_only_backing_details != null
          && itemization.write_only_backing_details.item != null
          && itemization.write_only_backing_details.item.type == Item.Type.GIFT_CARD) {
        return true;
      }
    }

    return request.cart.feature_details != null && request.cart.feature_details.invoice != null;
  }

  static class Factory {
    private final RetrofitQueue taskQueue;
    private final RetrofitQueue localPaymentsQueue;
    private final String merchantToken;
    private final Features features;

    @Inject Factory(@Tasks RetrofitQueue taskQueue,
        @LocalPayments RetrofitQueue localPaymentsQueue, @UserToken String merchantToken,
        Features features) {
      this.taskQueue = taskQueue;
      this.localPaymentsQueue = localPaymentsQueue;
      this.merchantToken = merchantToken;
      this.features = features;
    }

    /**
     * Dependencies are injected into the Factory, so each create call yields a fresh strategy with
     * its own empty request state.
     */
    BillPaymentLocalStrategy create() {
      return new BillPaymentLocalStrategy(this);
    }
  }
}
