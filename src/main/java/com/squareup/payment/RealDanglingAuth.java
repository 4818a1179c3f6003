package com.squareup.payment;

import com.squareup.PaymentType;
import com.squareup.protos.client.IdPair;

import java.util.List;

/** The dangling authorization kept in a file, to be voided if the app dies before the payment ends. */
public final class RealDanglingAuth {
  /** What DanglingAuth.writeLastAuth records of the last authorization. */
  public static final class AuthorizationInfo {
    final long amountToReportOnAutoVoid;
    final IdPair billId;
    final PaymentType paymentType;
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

  private RealDanglingAuth() {
  }
}
