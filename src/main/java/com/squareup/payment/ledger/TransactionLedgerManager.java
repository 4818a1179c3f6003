package com.squareup.payment.ledger;

import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.protos.client.bills.CaptureTendersRequest;
import com.squareup.protos.client.bills.CaptureTendersResponse;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.RemoveTendersRequest;
import com.squareup.protos.client.bills.RemoveTendersResponse;
import com.squareup.queue.Capture;

/** The local record of what the transaction tasks sent and got back. */
public interface TransactionLedgerManager {
  void logAddTendersRequest(AddTendersRequest request);

  void logAddTendersResponse(AddTendersResponse response);

  void logCaptureTenderRequest(CaptureTendersRequest request);

  void logCaptureTenderResponse(CaptureTendersResponse response);

  void logCompleteBillEnqueued(CompleteBillRequest request);

  void logCompleteBillResponse(CompleteBillResponse response);

  void logCaptureEnqueued(Capture capture);

  void logCaptureProcessed(Capture capture);

  void logCaptureFailed(Capture capture, String reason);

  /** A dangling authorization, left neither captured nor canceled, is being voided. */
  void logVoidDanglingAuthorization(String clientId, String reason);

  void logCancelBillEnqueued(CancelBillRequest request);

  void logCancelBillResponse(CancelBillResponse response);

  void logRemoveTendersRequest(RemoveTendersRequest request);

  void logRemoveTendersResponse(RemoveTendersResponse response);

  /** Closes the ledger at logout. */
  void close();
}
