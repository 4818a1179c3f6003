/*
 * Uploads one locally taken payment as two server calls, AddTenders and then CompleteBill, and
 * makes that pair restartable. callOnRpcThread first looks for a stored bill and tender server id
 * pair. When there is none, it calls AddTenders, persists the returned id pairs in a local setting
 * and records them in the local tender cache, so a retry after a crash goes straight to
 * CompleteBill. The stored pair is cleared once CompleteBill succeeds. Two flags set from outside,
 * together with a feature switch, let the task report success without calling the server. The
 * main-thread handler announces the AddTenders result only when this object received it.
 */
package com.squareup.queue.bills;

import androidx.annotation.Nullable;

import com.squareup.logging.RemoteLog;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.payment.BillPaymentEvents;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.print.LocalTenderCache;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.AddTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.LocalPaymentsQueueTask;
import com.squareup.queue.TransactionTasksComponent;
import com.squareup.server.SimpleResponse;
import com.squareup.server.bills.ApiClientId;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.settings.AddTendersRequestServerIds;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * {@link LocalPaymentsQueueTask} that uploads a locally taken payment with an AddTenders call
 * followed by a CompleteBill call.
 *
 * <p>It also ties the server id's it gets from the AddTenders call to the client id's in the
 * local tender cache.
 */
public class AddTendersAndCompleteBillTask extends AbstractCompleteBillTask
    implements LocalPaymentsQueueTask {

  /**
   * The request sent on the first attempt. Its first add_tender supplies the tender client id used
   * to look up stored server ids. It is not transient, unlike the injected collaborators below,
   * which are filled through inject.
   */
  public final AddTendersRequest addTendersRequest;

  @Inject transient BillPaymentEvents billPaymentEvents;
  @Inject transient LocalTenderCache localTenderCache;
  @Inject transient Features features;
  @Inject transient AccountStatusSettings settings;
  /**
   * Holds the server id of the last tender whose AddTenders call succeeded. It is emptied just
   * before each AddTenders call, so a failed call leaves no earlier id behind.
   */
  @Inject @LastLocalPaymentServerId transient LocalSetting<String> lastLocalPaymentServerId;
  /**
   * Holds one stored pair of bill and tender server ids. saveServerIds overwrites it and
   * cleanBillAndTenderServerId sets it to null, so it never holds more than one pending pair.
   */
  @Inject transient LocalSetting<AddTendersRequestServerIds> addTendersRequestServerIds;

  /**
   * Set only when AddTenders runs in this object. Because it is transient, it stays null when a
   * retry finds stored ids, and then no AddTenders event is sent.
   */
  transient AddTendersResponse addTendersResponse;
  /**
   * These two flags are set through the setters at the end and only matter together, in the check
   * at the start of callOnRpcThread.
   */
  private boolean onTheTaskQueue;
  private boolean addedToTheLocalPaymentsQueue;

  public AddTendersAndCompleteBillTask(AddTendersRequest addTendersRequest,
      CompleteBillRequest completeBillRequest,
      List<ItemizationMessage> itemizations,
      List<AdjustmentMessage> comps,
      List<Tender> addTendersWithServerBillId,
      String clientId,
      @Nullable String feeCaptureClientId,
      @Nullable Money defaultPreAuthAmount) {
    super(completeBillRequest, itemizations, comps, addTendersWithServerBillId,
        clientId, feeCaptureClientId, defaultPreAuthAmount);
    sanityCheckAddTendersRequest(addTendersRequest);
    this.addTendersRequest = addTendersRequest;
  }

  /**
   * Sums each tender's total money and, where present, its tip money, both starting from zero in
   * the currency of the cart total, then passes the cart and both sums to sanityCheck. Example:
   * tenders of 500 and 300 with a tip of 50 on the first give tendersTotal 800 and tipsTotal 50.
   * An empty add_tender list gives zero for both.
   */
  private static void sanityCheckAddTendersRequest(AddTendersRequest request) {
    Cart cart = request.cart;
    CurrencyCode currencyCode = cart.amounts.total_money.currency_code;
    Money tendersTotal = MoneyBuilder.of(0L, currencyCode);
    Money tipsTotal = MoneyBuilder.of(0L, currencyCode);
    for (AddTender addTender : request.add_tender) {
      tendersTotal = MoneyMath.sum(tendersTotal, addTender.tender.amounts.total_money);
      if (addTender.tender.amounts.tip_money != null) {
        tipsTotal = MoneyMath.sum(tipsTotal, addTender.tender.amounts.tip_money);
      }
    }
    sanityCheck(cart, tendersTotal, tipsTotal);
  }

  /**
   * The lookups come first, so a retry that finds the pair stored by an earlier run skips straight
   * to CompleteBill.
   */
  @Override protected CompleteBillResponse callOnRpcThread() {
    String billClientId = getClientId();
    IdPair cachedBillServerId = getCachedBillServerId(billClientId);
    String tenderClientId = getTenderClientId();
    IdPair cachedTenderIdPair = getCachedTenderServerId(tenderClientId);

    // When the task is on the task queue, has also been added to the local payments queue, and the
    // separate-queue feature is on, a success status is returned with no server call and the
    // stored ids are left as they are.
    if (onTheTaskQueue && addedToTheLocalPaymentsQueue
        && features.isEnabled(Features.Feature.USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS)) {
      // Handled by the separate local payments queue: report success without calling the server.
      return new CompleteBillResponse.Builder()
          .status(new Status("Success", "Success", /* success */ true, null))
          .build();
    }

    // No stored bill id for this client id means AddTenders has not yet succeeded, either because
    // this is the first run or because an earlier AddTenders call failed.
    if (cachedBillServerId == null) {
      // Emptied before the call, so that if AddTenders throws or fails the setting does not still
      // name an earlier payment.
      lastLocalPaymentServerId.set("");

      // First time trying.  We haven't called the server.
      addTendersResponse = service.addTenders(addTendersRequest, ApiClientId.clientIdOrNull(clientId));
      // The response is logged to the ledger before its status is checked, so failed responses are
      // recorded too.
      transactionLedgerManager.logAddTendersResponse(addTendersResponse);
      // A failed status becomes an exception carrying the server's localized description. Throwing
      // here stops before any id is stored, so the next attempt calls AddTenders again.
      if (!addTendersResponse.status.success) {
        RuntimeException failedResponse = new RuntimeException(
            addTendersResponse.status.localized_description);
        RemoteLog.w(failedResponse, "AddTenders call failed for " + this);
        throw failedResponse;
      }
      // Only the first tender of the response is used. The response must hold at least one tender,
      // or get(0) throws.
      cachedBillServerId =
          addTendersResponse.bill_id_pair;
      cachedTenderIdPair =
          addTendersResponse.tender.get(0).tender.tender_id_pair;

      // Record that this tender was uploaded successfully
      lastLocalPaymentServerId.set(cachedTenderIdPair.server_id);

      // Serialize the server ids in case we die after the first call but before the second call.
      saveServerIds(cachedBillServerId, cachedTenderIdPair);

      // Tie the server id to the client id and receipt number in the local tender cache.
      localTenderCache.setLast(cachedTenderIdPair.client_id,
          addTendersResponse.tender.get(0).tender.read_only_receipt_number,
          cachedTenderIdPair.server_id);
    }

    // Build and dispatch the CompleteBillRequest.
    CompleteBillRequest newRequest = request.newBuilder()
        .bill_id_pair(cachedBillServerId)
        .tender(Collections.singletonList(request.tender.get(0)
            .newBuilder()
            .tender_id_pair(cachedTenderIdPair)
            .build()))
        .is_amendable(settings.shouldUseBillAmendments())
        .build();
    // The new request carries the bill and tender id pairs, whether fresh or stored, and keeps
    // only the first tender of the base request. If CompleteBill fails, the exception below leaves
    // the stored ids in place, so a retry repeats only this call.
    CompleteBillResponse response = service.completeBill(newRequest, ApiClientId.clientIdOrNull(clientId));
    transactionLedgerManager.logCompleteBillResponse(response);
    if (!response.status.success) {
      RuntimeException failedResponse = new RuntimeException(response.status.localized_description);
      RemoteLog.w(failedResponse, "CompleteBill call failed for " + this);
      throw failedResponse;
    }

    // The stored ids are cleared only after success, so the next task does not pick up this bill's
    // ids.
    cleanBillAndTenderServerId();
    return response;
  }

  /**
   * The superclass result is computed first. The AddTenders event is sent only when this object
   * received an AddTenders response holding exactly one tender; it passes that tender, the
   * request's cart and the bill id pair.
   */
  @Override protected SimpleResponse handleResponseOnMainThread(CompleteBillResponse response) {
    SimpleResponse simpleResponse = super.handleResponseOnMainThread(response);

    if (addTendersResponse != null && addTendersResponse.tender.size() == 1) {
      billPaymentEvents.notifyAddTenderResponseReceived(
          addTendersResponse.tender.get(0),
          addTendersRequest.cart,
          addTendersResponse.bill_id_pair);
    }

    return simpleResponse;
  }

  /**
   * Returns the bill client id, the same value callOnRpcThread uses to look up stored server ids.
   */
  @Override public String getUuid() {
    return getClientId();
  }

  /**
   * The AddTenders request is logged before the superclass adds its own enqueue entries.
   */
  @Override public void logEnqueued(TransactionLedgerManager transactionLedgerManager) {
    transactionLedgerManager.logAddTendersRequest(addTendersRequest);
    super.logEnqueued(transactionLedgerManager);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return addTendersRequest.toString();
  }

  /**
   * Both lookups return null when nothing is stored. For the bill id, callOnRpcThread takes null
   * to mean that AddTenders still has to run.
   */
  private IdPair getCachedBillServerId(String billClientId) {
    AddTendersRequestServerIds ids = addTendersRequestServerIds.get();
    return ids == null ? null : ids.getBillServerId(billClientId);
  }

  private IdPair getCachedTenderServerId(String tenderClientId) {
    AddTendersRequestServerIds ids = addTendersRequestServerIds.get();
    return ids == null ? null : ids.getTenderServerId(tenderClientId);
  }

  /**
   * Called between the two server calls, so that a process death after AddTenders still leaves the
   * server ids for the retry.
   */
  private void saveServerIds(IdPair billIdPair, IdPair tenderIdPair) {
    AddTendersRequestServerIds ids = new AddTendersRequestServerIds(billIdPair, tenderIdPair);
    addTendersRequestServerIds.set(ids);
  }

  private void cleanBillAndTenderServerId() {
    addTendersRequestServerIds.set(null);
  }

  /**
   * Reads the first add_tender entry. An empty add_tender list makes get(0) throw.
   */
  private String getTenderClientId() {
    return addTendersRequest.add_tender.get(0).tender.tender_id_pair.client_id;
  }

  /**
   * Fills the transient fields through the component. This must run before callOnRpcThread, which
   * uses them.
   */
  @Override
  public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  /**
   * The flag is kept in a non-transient field, unlike the injected ones.
   */
  @Override
  public void setOnTheTaskQueue(boolean onTaskQueue) {
    onTheTaskQueue = onTaskQueue;
  }

  @Override
  public void setAddedToTheLocalPaymentsQueue(boolean addedToQueue) {
    addedToTheLocalPaymentsQueue = addedToQueue;
  }
}
