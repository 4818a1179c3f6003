/*
 * Builds and runs a task that asks PaymentService to text a receipt for one payment to a phone
 * number. Instances come only from Builder, whose values the private constructor copies. The
 * constructor requires exactly one of paymentId and billId to be set, and fills in a random
 * uniqueKey when none is given. execute needs paymentService, which is transient and set through
 * inject.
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
 * A task that sends an SMS receipt to a phone number.
 */
public class SmsReceipt implements LoggedInTransactionTask {
  private static final long serialVersionUID = 0L;

  private final String paymentId;
  @Deprecated private final String billId;
  private final String phone;
  private final boolean resend;
  private final String uniqueKey;

  /**
   * transient keeps the service out of Java serialization, so after deserialization it stays null
   * until inject runs, and execute would throw NullPointerException.
   */
  @Inject transient PaymentService paymentService;

  /**
   * Creates a task for requesting that an sms be resent to the given phone number associated
   * with a payment.
   */
  public static SmsReceipt taskToResend(String paymentId, @Nullable String phone) {
    return new Builder()
        .paymentId(Preconditions.nonBlank(paymentId, "paymentId"))
        .phone(phone)
        .resend(true)
        .build();
  }

  public String getPaymentId() {
    return paymentId;
  }

  public String getPhone() {
    return phone;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  @Override public void inject(TransactionTasksComponent component) {
    component.inject(this);
  }

  private SmsReceipt(Builder builder) {
    paymentId = builder.paymentId;
    billId = builder.legacyBillId;
    phone = builder.phone;
    resend = builder.resend;
    // A key supplied by the caller is kept as is, which lets toBuilder copies share it; otherwise
    // each build makes a new random UUID string.
    uniqueKey = builder.uniqueKey != null ? builder.uniqueKey : UUID.randomUUID().toString();

    // Takes the XOR of the two isBlank results. paymentId "p1" with billId null gives false ^
    // true, which passes. Both set gives false ^ false, and both blank gives true ^ true, so each
    // of those fails checkState.
    Preconditions.checkState(Strings.isBlank(paymentId) ^ Strings.isBlank(billId),
        "Either paymentId or billId must be set.");
  }

  private Builder toBuilder() {
    return new Builder()
        .paymentId(paymentId)
        .legacyBillId(billId)
        .phone(phone)
        .resend(resend)
        .uniqueKey(uniqueKey);
  }

  @SuppressWarnings("deprecation")
  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    paymentService.smsReceipt(paymentId, billId, phone, resend, uniqueKey, callback);
  }

  @Override public String toString() {
    return "SmsReceipt{"
        + "paymentId='" + paymentId + '\''
        + ", billId='" + billId + '\''
        + ", phone='" + phone + '\''
        + ", resend='" + resend + '\''
        + ", uniqueKey='" + uniqueKey + '\''
        + '}';
  }

  /**
   * The copy keeps the ids, resend and uniqueKey. A non-null phone becomes a fixed placeholder,
   * while null stays null. The copy's paymentService is never injected.
   */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return toBuilder()
        .phone(phone == null ? null : "REDACTED_phone")
        .build();
  }

  public static class Builder {
    private String paymentId;
    @Deprecated private String legacyBillId;
    private String phone;
    private boolean resend;
    private String uniqueKey;

    /**
     * PaymentType.BILL stores id as legacyBillId; any other type, null included, stores it as
     * paymentId.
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

    private Builder legacyBillId(String legacyBillId) {
      this.legacyBillId = legacyBillId;
      return this;
    }

    public Builder phone(String phone) {
      this.phone = phone;
      return this;
    }

    Builder resend(boolean resend) {
      this.resend = resend;
      return this;
    }

    Builder uniqueKey(String uniqueKey) {
      this.uniqueKey = uniqueKey;
      return this;
    }

    public SmsReceipt build() {
      return new SmsReceipt(this);
    }
  }
}
