/*
 * Keeps the latest card authorization that has not yet been captured or voided in a synced value,
 * so it can be voided later. writeLastAuth replaces whatever was kept. clearLastAuth drops it, and
 * so does a failed authorization of the same bill. voidLastAuth turns it into a queued server
 * task, logs it to the transaction ledger, drops it and returns the amount to report.
 */
package com.squareup.payment;

import com.squareup.PaymentType;
import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.persistent.AtomicSyncedValue;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Merchant;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.RemoveTendersRequest;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.CancelTask;
import com.squareup.queue.Tasks;
import com.squareup.queue.bills.CancelBill;
import com.squareup.queue.bills.RemoveTendersTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.user.UserToken;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The dangling authorization kept in a file, to be voided if the app dies before the payment
 * ends: voiding queues a cancel of the bill, or, for a partial payment on a bill, the removal of
 * the payment's own tenders.
 */
@SingleIn(LoggedInScope.class)
public final class RealDanglingAuth implements DanglingAuth {
  /** What DanglingAuth.writeLastAuth records of the last authorization. */
  public static final class AuthorizationInfo {
    /**
     * voidLastAuth reports this amount back, in the account's currency code.
     */
    final long amountToReportOnAutoVoid;
    final IdPair billId;
    final PaymentType paymentType;
    /**
     * Used only when isPartialPayment is set; if it is null, voiding cancels the whole bill
     * instead.
     */
    final List<IdPair> tenderIds;
    final boolean isPartialPayment;

    public AuthorizationInfo(long amountToReportOnAutoVoid, IdPair billId,
        PaymentType paymentType, List<IdPair> tenderIds, boolean isPartialPayment) {
      this.amountToReportOnAutoVoid = amountToReportOnAutoVoid;
      this.billId = billId;
      this.paymentType = paymentType;
      this.tenderIds = tenderIds;
      this.isPartialPayment = isPartialPayment;
    }
  }

  /**
   * Null means there is no dangling authorization. Every method reads this value afresh, and it is
   * the only state the class keeps about the authorization.
   */
  private final AtomicSyncedValue<AuthorizationInfo> lastAuth;
  private final RetrofitQueue taskQueue;
  private final TransactionLedgerManager transactionLedgerManager;
  private final String merchantToken;
  private final CurrencyCode currencyCode;

  @Inject RealDanglingAuth(AtomicSyncedValue<AuthorizationInfo> lastAuth,
      @Tasks RetrofitQueue taskQueue, TransactionLedgerManager transactionLedgerManager,
      @UserToken String merchantToken, CurrencyCode currencyCode) {
    this.lastAuth = lastAuth;
    this.taskQueue = taskQueue;
    this.transactionLedgerManager = transactionLedgerManager;
    this.merchantToken = merchantToken;
    this.currencyCode = currencyCode;
  }

  @Override public boolean hasDanglingAuth() {
    return lastAuth.get() != null;
  }

  @Override public void writeLastAuth(long amountToReportOnAutoVoid, IdPair billId,
      PaymentType paymentType, List<IdPair> tenderIds, boolean isPartialPayment) {
    // Overwrites any earlier authorization, so only the latest one can ever be voided.
    lastAuth.set(new AuthorizationInfo(amountToReportOnAutoVoid, billId, paymentType, tenderIds,
        isPartialPayment));
  }

  @Override public void clearLastAuth() {
    lastAuth.set(null);
  }

  /** The server refused the bill's authorization: nothing of it is left to void. */
  @Override public void onFailedAuth(IdPair billId) {
    AuthorizationInfo info = lastAuth.get();
    // Matches on the client id only; a kept authorization of another bill, or one with no bill id,
    // is left in place.
    if (info != null && info.billId != null && info.billId.client_id.equals(billId.client_id)) {
      clearLastAuth();
    }
  }

  @Override public Money voidLastAuth(CancelBillRequest.CancelBillType reason, String logReason) {
    AuthorizationInfo info = lastAuth.get();
    if (info == null) return null;

    CancelTask task;
    // A partial payment removes only its own tenders and leaves the bill's other tenders alone. If
    // no tender ids were recorded, it falls through to cancelling the whole bill with the caller's
    // reason.
    if (info.isPartialPayment && info.tenderIds != null) {
      List<RemoveTendersRequest.RemoveTender> tenders = new ArrayList<>();
      for (IdPair tenderId : info.tenderIds) {
        tenders.add(new RemoveTendersRequest.RemoveTender.Builder()
            .tender_id_pair(tenderId)
            .build());
      }
      task = new RemoveTendersTask(info.billId,
          new Merchant.Builder().merchant_token(merchantToken).build(), tenders);
    } else {
      task = new CancelBill(info.billId, reason, merchantToken);
    }
    // The void is logged under the bill's client id with the caller's reason, and then the task
    // logs its own enqueue.
    transactionLedgerManager.logVoidDanglingAuthorization(info.billId.client_id, logReason);
    task.logEnqueued(transactionLedgerManager);
    taskQueue.add(task);
    // Cleared only after the task is queued, so a second call finds nothing, returns null and
    // queues no second void.
    clearLastAuth();
    // For example, a kept amount of 1250 comes back as Money 1250 in this account's currency code,
    // whichever task was queued.
    return MoneyBuilder.of(info.amountToReportOnAutoVoid, currencyCode);
  }

  @Override public IdPair getDanglingAuthBillId() {
    AuthorizationInfo info = lastAuth.get();
    return info == null ? null : info.billId;
  }
}
