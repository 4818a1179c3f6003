package com.squareup.payment.offline;

import com.squareup.activity.BillHistoryHelper;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.store_and_forward.bills.BillProcessingResult;
import com.squareup.protos.client.store_and_forward.bills.ProcessingStatus;
import com.squareup.protos.queuebert.model.PaymentResult;
import com.squareup.queue.Capture;
import com.squareup.queue.PendingPayment;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.transactionhistory.pending.StoreAndForwardState;
import com.squareup.util.Res;

/**
 * A stored payment that has been forwarded to the server, kept until the server reports it
 * processed. Immutable: a status result gives a new instance. Its fields are plain so that Gson
 * can persist it. It keeps the stored payment's display copy (its capture or its bill), which
 * transaction history shows while the payment is forwarded.
 */
public final class ForwardedPayment implements PendingPayment {
  private final String uniqueKey;
  private final String billClientId;
  private final String billServerId;
  private final boolean pending;
  /** True once the server reported that it failed to process the payment. */
  private final boolean failed;
  private final Capture captureForDisplay;
  private final CompleteBill completeBillForDisplay;

  public ForwardedPayment(String uniqueKey, String billClientId, String billServerId,
      boolean pending) {
    this(uniqueKey, billClientId, billServerId, pending, false, null, null);
  }

  private ForwardedPayment(String uniqueKey, String billClientId, String billServerId,
      boolean pending, boolean failed, Capture captureForDisplay,
      CompleteBill completeBillForDisplay) {
    this.uniqueKey = uniqueKey;
    this.billClientId = billClientId;
    this.billServerId = billServerId;
    this.pending = pending;
    this.failed = failed;
    this.captureForDisplay = captureForDisplay;
    this.completeBillForDisplay = completeBillForDisplay;
  }

  /** A stored bill just forwarded: keyed by its client id, pending, with no server id yet. */
  public static ForwardedPayment fromStoredPaymentCompleteBill(CompleteBill completeBill) {
    String clientId = completeBill.getBillId().client_id;
    return new ForwardedPayment(clientId, clientId, null, true, false, null, completeBill);
  }

  /**
   * A stored v1 or v2 payment just forwarded: keyed by the payment's unique key, pending, with the
   * capture's authorization as its bill's client id.
   */
  public static ForwardedPayment fromStoredPaymentCapture(Capture capture, String uniqueKey) {
    return new ForwardedPayment(uniqueKey, capture.getAuthorizationId(), null, true, false, capture,
        null);
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  /** True until the server reports the payment as succeeded or failed. */
  public boolean isPending() {
    return pending;
  }

  public BillHistoryId getBillId() {
    return BillHistoryId.forBillIdPair(
        new IdPair.Builder().client_id(billClientId).server_id(billServerId).build());
  }

  /** The payment as a v1 payment result reports it; the bill id stays as it is. */
  public ForwardedPayment withResult(PaymentResult result) {
    return new ForwardedPayment(uniqueKey, billClientId, billServerId, isPending(result.status),
        result.status == ProcessingStatus.FAILED, captureForDisplay, completeBillForDisplay);
  }

  /** The payment as a bill result reports it, with the bill id the server gave it, if any. */
  public ForwardedPayment withResult(BillProcessingResult result) {
    IdPair id = result.bill_or_payment_id;
    String serverId = id != null && id.server_id != null ? id.server_id : billServerId;
    return new ForwardedPayment(uniqueKey, billClientId, serverId, isPending(result.status),
        result.status == ProcessingStatus.FAILED, captureForDisplay, completeBillForDisplay);
  }

  /**
   * The payment as transaction history shows it, from the stored payment's display copy, marked
   * forwarded (and in error once the server failed it).
   *
   * @throws IllegalStateException for a payment made without its stored payment's display copy
   */
  @Override public BillHistory asBill(Res res) {
    BillHistory.Builder builder;
    if (completeBillForDisplay != null) {
      builder = completeBillForDisplay.asBillBuilder(res);
    } else if (captureForDisplay != null) {
      builder = BillHistoryHelper.asCaptureBuilder(captureForDisplay, res, pending);
    } else {
      throw new IllegalStateException("No display copy of forwarded payment " + uniqueKey);
    }
    return builder.setStoreAndForward(StoreAndForwardState.FORWARDED)
        .setError(failed)
        .build();
  }

  /** A result without a status leaves the payment pending. */
  private static boolean isPending(ProcessingStatus status) {
    return status == null || status == ProcessingStatus.PENDING;
  }

  @Override public String toString() {
    return "ForwardedPayment[" + uniqueKey + ", pending=" + pending + ']';
  }
}
