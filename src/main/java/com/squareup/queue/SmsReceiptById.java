/*
 * Builds and runs a task that asks PaymentService to text a receipt for one payment to a phone
 * referred to by phoneId rather than by number. The private constructor copies Builder values,
 * requires exactly one non-blank of paymentId and billId, and makes a random uniqueKey when none
 * was given. execute needs paymentService to be set through inject first, since the field is
 * transient.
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
 * A task that sends an SMS receipt to a phone number which is identified by its phone id.
 */
public class SmsReceiptById implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;

  private final String paymentId;
  private final @Deprecated String billId;
  private final String phoneId;
  private final String uniqueKey;

  @Inject transient PaymentService paymentService;

  public String getPaymentId() {
    return paymentId;
  }

  public String getPhoneId() {
    return phoneId;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  private SmsReceiptById(Builder builder) {
    paymentId = builder.paymentId;
    billId = builder.legacyBillId;
    phoneId = builder.phoneId;
    // A given key is kept; otherwise each build creates a new random UUID string, so two builds
    // without a key never share one.
    uniqueKey = builder.uniqueKey != null ? builder.uniqueKey : UUID.randomUUID().toString();

    // With paymentId "p1" and no bill id, isBlank gives false ^ true, which passes. Setting both
    // ids, or neither, makes the XOR false and checkState fails.
    Preconditions.checkState(Strings.isBlank(paymentId) ^ Strings.isBlank(billId),
        "Either paymentId or billId must be set.");
  }

  @SuppressWarnings("deprecation")
  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    paymentService.smsReceiptById(paymentId, billId, phoneId, uniqueKey, callback);
  }

  @Override public String toString() {
    return "SmsReceiptById{"
        + "paymentId='" + paymentId + '\''
        + ", billId='" + billId + '\''
        + ", phoneId='" + phoneId + '\''
        + ", uniqueKey='" + uniqueKey + '\''
        + '}';
  }

  /**
   * Returns this same instance, not a copy, so a log sees every field unchanged, phoneId included.
   */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }

  public static class Builder {
    private String paymentId;
    private @Deprecated String legacyBillId;
    private String phoneId;
    private String uniqueKey;

    /**
     * This is the only way to set legacyBillId. PaymentType.BILL routes id there, and any other
     * type or null routes it to paymentId.
     */
    @Deprecated public Builder paymentIdOrLegacyBillId(String id, @Nullable PaymentType paymentType) {
      if (paymentType == PaymentType.BILL) {
        this.legacyBillId = id;
      } else {
        this.paymentId = id;
      }

      return this;
    }

    public Builder paymentId(String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder phoneId(String phoneId) {
      this.phoneId = phoneId;
      return this;
    }

    Builder uniqueKey(String uniqueKey) {
      this.uniqueKey = uniqueKey;
      return this;
    }

    public SmsReceiptById build() {
      return new SmsReceiptById(this);
    }
  }
}
