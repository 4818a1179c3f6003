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

/** Tells the server to send out an emailed receipt. */
public class EmailReceipt implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;
  @Inject transient PaymentService paymentService;

  private final String paymentId;
  @Deprecated private final String billId;
  private final String email;
  private final boolean resend;
  private final String uniqueKey;

  public static EmailReceipt taskToResend(String originalPaymentId, @Nullable String email) {
    return new Builder().paymentId(Preconditions.nonBlank(originalPaymentId, "paymentId"))
        .email(email)
        .resend(true)
        .build();
  }

  public String getPaymentId() {
    return paymentId;
  }

  public String getEmail() {
    return email;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  private EmailReceipt(Builder builder) {
    paymentId = builder.paymentId;
    billId = builder.legacyBillId;
    email = builder.email;
    resend = builder.resend;
    uniqueKey = builder.uniqueKey != null ? builder.uniqueKey : UUID.randomUUID().toString();

    Preconditions.checkState(Strings.isBlank(paymentId) ^ Strings.isBlank(billId),
        "Either paymentId or billId must be set.");
  }

  private Builder toBuilder() {
    return new Builder().paymentId(paymentId)
        .legacyBillId(billId)
        .email(email)
        .resend(resend)
        .uniqueKey(uniqueKey);
  }

  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    paymentService.emailReceipt(paymentId, billId, email, resend, uniqueKey, callback);
  }

  @Override public String toString() {
    return "EmailReceipt{" +
        "paymentId='" + paymentId + '\'' +
        ", billId='" + billId + '\'' +
        ", email='" + email + '\'' +
        ", resend='" + resend + '\'' +
        ", uniqueKey='" + uniqueKey + '\'' +
        '}';
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    // PII must not be written to logs, so only write a redacted address.
    return toBuilder().email(email == null ? null : "REDACTED_email").build();
  }

  public static class Builder {
    private String email;
    @Deprecated private String legacyBillId;
    private String paymentId;
    private String uniqueKey;
    private boolean resend;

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

    @Deprecated private Builder legacyBillId(String legacyBillId) {
      this.legacyBillId = legacyBillId;
      return this;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    /** Sets whether the receipt is being sent again. */
    Builder resend(boolean resend) {
      this.resend = resend;
      return this;
    }

    Builder uniqueKey(String uniqueKey) {
      this.uniqueKey = uniqueKey;
      return this;
    }

    public EmailReceipt build() {
      return new EmailReceipt(this);
    }
  }
}
