/*
 * Gathers the side effects of an authorization's life for a RequiresAuthorization payment:
 * recording it as a dangling auth, running auto-capture timers, and enqueuing capture or cancel
 * tasks. addCapture and cancelAuthorization both enqueue a task built by the payment and log it to
 * the transaction ledger. Each then calls stopAutoCapture, which clears the stored last auth and
 * stops the timers, so a settled auth is neither auto-captured nor left dangling.
 */
package com.squareup.payment;

import com.squareup.PaymentType;
import com.squareup.autocapture.AutoCaptureControl;
import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.queue.CancelTask;
import com.squareup.queue.CaptureTask;
import com.squareup.queue.PendingCaptures;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;

import java.util.List;

import javax.inject.Inject;

/**
 * Tracks the places in the flow where background tasks can intervene:
 * starting and stopping auto-capture, and failing, capturing or cancelling the
 * associated authorization.
 */
class BackgroundCaptor {

  private final AutoCaptureControl autoCaptureControl;
  private final DanglingAuth danglingAuth;
  private final RetrofitQueue taskQueue;
  /**
   * Captures go to the pending-captures queue; cancels go to the general task queue.
   */
  private final RetrofitQueue pendingCaptures;
  private final TransactionLedgerManager transactionLedgerManager;
  private final VoidMonitor voidMonitor;

  @Inject BackgroundCaptor(AutoCaptureControl autoCaptureControl,
      @PendingCaptures RetrofitQueue pendingCaptures, @DanglingPayment DanglingAuth danglingAuth,
      @Tasks RetrofitQueue taskQueue, TransactionLedgerManager transactionLedgerManager,
      VoidMonitor voidMonitor) {
    this.autoCaptureControl = autoCaptureControl;
    this.danglingAuth = danglingAuth;
    this.taskQueue = taskQueue;
    this.pendingCaptures = pendingCaptures;
    this.transactionLedgerManager = transactionLedgerManager;
    this.voidMonitor = voidMonitor;
  }

  void addCapture(RequiresAuthorization payment, boolean alwaysReliable) {
    CaptureTask task = payment.createCaptureTask(alwaysReliable);
    pendingCaptures.add(task);
    task.logEnqueued(transactionLedgerManager);
    stopAutoCapture();
  }

  void cancelAuthorization(RequiresAuthorization payment, CancelBillRequest.CancelBillType type) {
    // The void monitor is told before the cancel task is built and enqueued.
    voidMonitor.onDanglingAuthVoided(payment.getBillId(), type);
    CancelTask task = payment.createCancelTask(type);
    taskQueue.add(task);
    task.logEnqueued(transactionLedgerManager);
    stopAutoCapture();
  }

  public boolean hasRequestedAuthorization() {
    return danglingAuth.hasDanglingAuth();
  }

  void writeLastAuth(RequiresAuthorization payment, List<IdPair> tenderIdPairs,
      boolean authorizationIsOffline) {
    // Stores the total amount, bill id, tender ids and offline flag, always tagged with the BILL2
    // payment type.
    danglingAuth.writeLastAuth(payment.getTotal().amount, payment.getBillId(),
        PaymentType.BILL2, tenderIdPairs, authorizationIsOffline);
  }

  void startAutoCaptureOnAuth(RequiresAuthorization payment) {
    autoCaptureControl.startQuickAndSlowTimers(payment);
  }

  /**
   * Only the quick timer is restarted here, unlike startQuickAndSlowTimers on auth.
   */
  void restartAutoCaptureOnActivity(RequiresAuthorization payment) {
    autoCaptureControl.restartQuickTimer(payment);
  }

  void onFailedAuth(RequiresAuthorization payment) {
    danglingAuth.onFailedAuth(payment.getBillId());
  }

  void stopAutoCapture() {
    try {
      danglingAuth.clearLastAuth();
    } catch (Exception e) {
      RemoteLog.w(e, "Error clearing last authorization key.");
    } finally {
      autoCaptureControl.stop();
    }
  }
}
