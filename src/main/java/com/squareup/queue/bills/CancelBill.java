/*
 * Queues a request to cancel a bill by its id pair. The request is built once, at construction,
 * and is kept as the task's serialized state. It is sent on the RPC thread, where the response is
 * also logged to the transaction ledger; the main thread then turns the response's success flag
 * into the queue's result.
 */
package com.squareup.queue.bills;

import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Merchant;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.queue.CancelTask;
import com.squareup.queue.TransactionRpcThreadTask;
import com.squareup.queue.TransactionTasksComponent;
import com.squareup.server.SimpleResponse;
import com.squareup.server.bills.BillCreationService;

import java.util.UUID;

import javax.inject.Inject;

/** Cancels an authorized bill on the server, voiding its tenders, for the given reason. */
public class CancelBill extends TransactionRpcThreadTask<CancelBillResponse>
    implements CancelTask {
  @Inject transient BillCreationService service;
  @Inject transient TransactionLedgerManager transactionLedgerManager;

  public final CancelBillRequest request;

  public CancelBill(IdPair billId, CancelBillRequest.CancelBillType reason,
      String merchantToken) {
    // The request_uuid is fixed here, so every retry of this queued task resends the same uuid.
    request = new CancelBillRequest.Builder()
        .bill_id_pair(billId)
        .cancel_bill_type(reason)
        .merchant(new Merchant.Builder().merchant_token(merchantToken).build())
        .request_uuid(UUID.randomUUID().toString())
        .build();
  }

  @Override protected CancelBillResponse callOnRpcThread() {
    CancelBillResponse response = service.cancelBill(request);
    // The ledger entry is written on the RPC thread, before the response is handed to the main
    // thread.
    transactionLedgerManager.logCancelBillResponse(response);
    return response;
  }

  @Override protected SimpleResponse handleResponseOnMainThread(CancelBillResponse response) {
    // A missing success flag counts as a failure.
    return new SimpleResponse(Boolean.TRUE.equals(response.success));
  }

  @Override public void logEnqueued(TransactionLedgerManager manager) {
    manager.logCancelBillEnqueued(request);
  }

  /**
   * Log lines show the whole request.
   */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return request;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
