package com.squareup.payment.ledger;

import com.squareup.payment.offline.BillInFlight;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.protos.client.bills.CaptureTendersRequest;
import com.squareup.protos.client.bills.CaptureTendersResponse;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.IssueRefundsRequest;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.protos.client.bills.RemoveTendersRequest;
import com.squareup.protos.client.bills.RemoveTendersResponse;
import com.squareup.queue.Cancel;
import com.squareup.queue.Capture;

import io.reactivex.Single;

import java.io.File;

/** The local record of what the transaction tasks sent and got back. */
public interface TransactionLedgerManager {
  void logShowScreen(String screenName);

  void logAddTenderBeforeAuth(BaseTender tender);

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

  void logIssueRefundsRequest(IssueRefundsRequest request);

  void logIssueRefundsResponse(IssueRefundsResponse response);

  void logCancelEnqueued(Cancel cancel);

  void logStoreAndForwardPaymentEnqueued(StoredPayment payment);

  void logStoreAndForwardPaymentProcessed(StoredPayment payment);

  void logStoreAndForwardBillReady(BillInFlight bill, boolean requiresSignature);

  void logStoreAndForwardBillFailed(BillInFlight bill, String failureReason);

  void logStoreAndForwardTaskStatus(String status);

  /** Drops the entries too old to be kept. */
  void expireOldPayments();

  /** Drops every entry. */
  void clearLedger();

  /** Mails the stored entries to support, for the session of {@code ssoToken}. */
  void emailLedger(String ssoToken);

  /** Sends every stored entry to the server. */
  Single<DiagnosticsResponse> uploadLedger();

  /** Sends the entries stored between the two times (milliseconds) to the server. */
  Single<DiagnosticsResponse> uploadLedger(long startTime, long endTime);

  /** Sends a diagnostics file, encrypted, with one stored entry to the server. */
  Single<DiagnosticsResponse> uploadLedgerWithDiagnosticsData(String diagnosticsDataId,
      File diagnosticsFile);

  /** Closes the ledger at logout. */
  void close();

  /** How an upload to the server ended. */
  final class DiagnosticsResponse {
    public final boolean success;
    public final String message;

    public DiagnosticsResponse(boolean success, String message) {
      this.success = success;
      this.message = message;
    }
  }
}
