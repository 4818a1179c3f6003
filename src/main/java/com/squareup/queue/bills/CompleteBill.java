/*
 * Completes a bill on the server from the RPC thread and records the result. callOnRpcThread first
 * clears any stored dangling auth whose bill client id matches this request's bill. It then sends
 * the request with the client id from ApiClientId.clientIdOrNull and logs the response to the
 * transaction ledger and the debug log before returning it. The bill's server id doubles as the
 * authorization id this capture task reports.
 */
package com.squareup.queue.bills;

import androidx.annotation.Nullable;

import com.squareup.logging.RemoteLog;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.queue.CaptureTask;
import com.squareup.queue.TransactionTasksComponent;
import com.squareup.server.bills.ApiClientId;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.ItemizationMessage;

import java.util.List;

import shadow.timber.log.Timber;

public class CompleteBill extends AbstractCompleteBillTask implements CaptureTask {
  public CompleteBill(CompleteBillRequest request, List<ItemizationMessage> itemizationMessages,
      List<AdjustmentMessage> adjustmentMessages, List<Tender> previousTenders, String clientId,
      String serverId, @Nullable Money carriedOutstandingBalance) {
    super(request, itemizationMessages, adjustmentMessages, previousTenders, clientId, serverId,
        carriedOutstandingBalance);
  }

  @Override protected CompleteBillResponse callOnRpcThread() {
    // Runs before the server call, so a matching dangling auth is cleared even when completeBill
    // then throws.
    clearDanglingAuthForThisBill();

    CompleteBillResponse completeBill =
        service.completeBill(request, ApiClientId.clientIdOrNull(clientId));
    // Runs only after completeBill returns, so a failed call leaves no ledger entry.
    transactionLedgerManager.logCompleteBillResponse(completeBill);
    Timber.d("CompleteBillResponse: %s", completeBill.toString());

    return completeBill;
  }

  /**
   * If a persisted dangling auth belongs to this bill, clears it and logs a warning.
   */
  void clearDanglingAuthForThisBill() {
    IdPair danglingAuthBillId = danglingAuth.getDanglingAuthBillId();
    // Bills are matched on client id alone. A null stored id means no dangling auth, and the
    // method does nothing.
    if (danglingAuthBillId != null && request.bill_id_pair.client_id.equals(
        danglingAuthBillId.client_id)) {
      // Any failure while clearing is caught and reported as a warning, so the complete-bill call
      // still goes ahead.
      try {
        danglingAuth.clearLastAuth();
        // The IllegalStateException is never thrown. It only carries the message and a stack trace
        // into the remote log.
        RemoteLog.w(
            new IllegalStateException("Found danglingAuth for a bill that is already enqueued"));
      } catch (Exception e) {
        RemoteLog.w(e, "Found danglingAuth for a bill that is already enqueued, but couldn't "
            + "clear it");
      }
    }
  }

  @Override public String getAuthorizationId() {
    // The authorization id is the server half of the request's bill id pair.
    return request.bill_id_pair.server_id;
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return request.toString();
  }

  /**
   * The component's inject overload for CompleteBill fills this task's injected fields.
   */
  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }
}
