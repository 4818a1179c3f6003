package com.squareup.payment.ledger;

import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.queue.Capture;

/** The local record of what the transaction tasks sent and got back. */
public interface TransactionLedgerManager {
  void logCompleteBillEnqueued(CompleteBillRequest request);

  void logCompleteBillResponse(CompleteBillResponse response);

  void logCaptureEnqueued(Capture capture);

  void logCaptureProcessed(Capture capture);

  void logCaptureFailed(Capture capture, String reason);

  /** Closes the ledger at logout. */
  void close();
}
