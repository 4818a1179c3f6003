/*
 * Holds the ids needed to email one receipt and passes them to PaymentService when run. The
 * Builder collects the values, and the private constructor fills in a missing unique key and
 * checks that exactly one of paymentId and billId is set. inject must run before execute so that
 * the transient paymentService is present, including after the task has been deserialized.
 */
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

/**
 * This task emails a receipt for the given payment or bill, both by ID.
 */
public class EmailReceiptById implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0;

  private final String paymentId;
  private final String emailId;
  /**
   * Set to a random UUID string when the builder leaves it null, so every built task carries a
   * key.
   */
  private final String uniqueKey;

  @Deprecated
  private final String billId;

  public String getPaymentId() {
    return paymentId;
  }

  public String getEmailId() {
    return emailId;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  /**
   * Transient, so it is not serialized and stays null until inject sets it through the component.
   */
  @Inject transient PaymentService paymentService;

  private EmailReceiptById(Builder builder) {
    this.paymentId = builder.paymentId;
    this.billId = builder.legacyBillId;
    this.emailId = builder.emailId;
    this.uniqueKey = builder.uniqueKey != null ? builder.uniqueKey : UUID.randomUUID().toString();
    // The XOR passes only when exactly one id is blank by Strings.isBlank. Payment id "p1" with no
    // bill id passes; both set or both blank throws IllegalStateException.
    Preconditions.checkState(Strings.isBlank(paymentId) ^ Strings.isBlank(billId),
        "Either paymentId or billId must be set.");
  }

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    paymentService.emailReceiptById(paymentId, billId, emailId, uniqueKey, callback);
  }

  @Override public String toString() {
    return "EmailReceiptById{"
        + "paymentId='" + paymentId + '\''
        + ", billId='" + billId + '\''
        + ", emailId='" + emailId + '\''
        + ", uniqueKey='" + uniqueKey + '\''
        + '}';
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    // There is no PII in this task.
    return this;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  public static class Builder {
    private String paymentId;
    @Deprecated private String legacyBillId;
    private String emailId;
    private String uniqueKey;

    /**
     * Use paymentId instead.
     */
    @Deprecated
    public Builder paymentIdOrLegacyBillId(String paymentIdOrLegacyBillId,
        @Nullable PaymentType paymentType) {
      // A null paymentType takes the else branch, so only BILL sends the id to legacyBillId.
      if (paymentType == PaymentType.BILL) {
        this.legacyBillId = paymentIdOrLegacyBillId;
      } else {
        this.paymentId = paymentIdOrLegacyBillId;
      }
      return this;
    }

    public Builder paymentId(String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder emailId(String emailId) {
      this.emailId = emailId;
      return this;
    }

    /**
     * Package-private, so only code in this package can choose the key; other callers get a random
     * one.
     */
    Builder uniqueKey(String uniqueKey) {
      this.uniqueKey = uniqueKey;
      return this;
    }

    public EmailReceiptById build() {
      return new EmailReceiptById(this);
    }
  }
}
