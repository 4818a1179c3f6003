package com.squareup.payment;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.common.Money;
import javax.inject.Inject;

/**
 * Voids an authorization that was left behind, neither captured nor canceled, when the process
 * that took it went away.
 */
public class AutoVoid {
  private final DanglingAuth danglingAuth;

  @Inject public AutoVoid(DanglingAuth danglingAuth) {
    this.danglingAuth = danglingAuth;
  }

  /** Voids the dangling authorization, if there is one; {@code logReason} goes in the logs. */
  public void voidDanglingAuthAfterCrash(String logReason) {
    if (danglingAuth.hasDanglingAuth()) {
      danglingAuth.voidLastAuth(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER, logReason);
    }
  }

  /**
   * The buyer flow timed out on an authorization of {@code total} that cannot be captured
   * automatically: it is voided as a client timeout.
   */
  public void reportVoidOnTimeout(Money total) {
    if (danglingAuth.hasDanglingAuth()) {
      danglingAuth.voidLastAuth(
          CancelBillRequest.CancelBillType.CANCEL_BILL_CLIENT_INITIATED_TIMEOUT,
          "Buyer flow timed out on an authorization of " + total.amount);
    }
  }
}
