package com.squareup.queue;

import androidx.annotation.Nullable;

import com.squareup.PaymentType;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.payment.PaymentService;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import java.util.UUID;

import javax.inject.Inject;

/** Informs the server that a receipt was declined. */
public class DeclineReceipt implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;
  @Inject transient PaymentService paymentService;

  private final String paymentId;
  @Deprecated private final String billId;
  private final String uniqueKey;

  public String getPaymentId() {
    return paymentId;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  private DeclineReceipt(Builder builder) {
    paymentId = builder.paymentId;
    billId = builder.legacyBillId;
    uniqueKey = builder.uniqueKey != null ? builder.uniqueKey : UUID.randomUUID().toString();

    Preconditions.checkState(Strings.isBlank(paymentId) ^ Strings.isBlank(billId),
        "Either paymentId or billId must be set.");
  }

  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    paymentService.declineReceipt(paymentId, billId, true, uniqueKey, callback);
  }

  @Override public String toString() {
    return "DeclineReceipt{" +
        "paymentId='" + paymentId + '\'' +
        ", billId='" + billId + '\'' +
        ", uniqueKey='" + uniqueKey + '\'' +
        '}';
  }

  // Task contains no PII to be redacted, so return this instance.
  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }

  public static class Builder {
    private String paymentId;
    @Deprecated private String legacyBillId;
    private String uniqueKey;

    /**
     * Sets the legacy bill ID when {@code type} is {@link PaymentType#BILL}, otherwise the
     * payment ID.
     */
    @Deprecated
    public Builder paymentIdOrLegacyBillId(String paymentId, @Nullable PaymentType type) {
      if (type == PaymentType.BILL) {
        legacyBillId = paymentId;
      } else {
        this.paymentId = paymentId;
      }
      return this;
    }

    public Builder paymentId(String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    Builder uniqueKey(String uniqueKey) {
      this.uniqueKey = uniqueKey;
      return this;
    }

    public DeclineReceipt build() {
      return new DeclineReceipt(this);
    }
  }
}
