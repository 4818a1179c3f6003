package com.squareup.payment.ledger;

import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;

/** The local record of what the transaction tasks sent and got back. */
public interface TransactionLedgerManager {
  void logCompleteBillEnqueued(CompleteBillRequest request);

  void logCompleteBillResponse(CompleteBillResponse response);

  /** Closes the ledger at logout. */
  void close();
}
