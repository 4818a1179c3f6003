/*
 * Wraps one stored offline payment as exactly one payload (a v1 payment, a v2 payment or a
 * store-and-forward bill), plus a PII-stripped display copy of its Capture or CompleteBill and a
 * completion flag. The three public constructors all funnel into one private constructor that does
 * the stripping. Accessors pick their source by testing which payload or display copy is non-null.
 * toEnqueuedBytes and fromEnqueuedBytes turn an instance into byte arrays and back, and
 * queueRequest batches many instances into one QueueRequest, turning v1 payloads into v2 on the
 * way.
 */
package com.squareup.payment.offline;

import com.squareup.activity.BillHistoryHelper;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.crypto.merchantsecret.MerchantAuthCode;
import com.squareup.protos.client.store_and_forward.bills.QueueRequest;
import com.squareup.protos.client.store_and_forward.bills.StoreAndForwardBill;
import com.squareup.protos.common.Money;
import com.squareup.protos.queuebert.model.Payment;
import com.squareup.queue.Capture;
import com.squareup.queue.CaptureTask;
import com.squareup.queue.PendingPayment;
import com.squareup.queue.StoreAndForwardQueueFactory;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.transactionhistory.pending.StoreAndForwardState;
import com.squareup.util.Res;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import shadow.com.squareup.tape.FileObjectQueue;

/**
 * Wraps the different kinds of payments that are stored offline:
 * - store-and-forward payment v1
 * - store-and-forward payment v2
 * - store-and-forward bill
 *
 * @see PendingPayment
 */
public class StoredPayment implements PendingPayment {
  // Display copies with the PII stripped out.
  @Deprecated public final Capture captureForDisplay;
  /**
   * Only the bill constructor sets this, and it leaves captureForDisplay null; getTime, forwarded,
   * getTotalMoney and asCaptureTask test captureForDisplay for null to decide which display copy
   * to read.
   */
  public final CompleteBill completeBillForDisplay;

  @Deprecated /* {@link Payment} payment v1 */ public final Payment payment;
  /** {@link com.squareup.protos.client.store_and_forward.payments.Payment} payment v2 */
  public final com.squareup.protos.client.store_and_forward.payments.Payment paymentV2;
  /**
   * A non-null value marks a bill payment; isBillPayment, asBill, getCardBrand and getCardLastFour
   * test this field first.
   */
  public final StoreAndForwardBill storeAndForwardBill;
  /**
   * Never changes after construction; paymentComplete returns a new instance with the flag set
   * instead.
   */
  private final boolean paymentCompleted;

  /**
   * Each public constructor fills exactly one of payment, paymentV2 and storeAndForwardBill and
   * passes null for the other two; the accessors depend on that to dispatch.
   */
  @Deprecated
  public StoredPayment(Capture capture, Payment payment, boolean paymentCompleted) {
    this(capture, null, payment, null, null, paymentCompleted);
  }

  public StoredPayment(Capture capture,
      com.squareup.protos.client.store_and_forward.payments.Payment payment,
      boolean paymentCompleted) {
    this(capture, null, null, payment, null, paymentCompleted);
  }

  public StoredPayment(CompleteBill completeBill, StoreAndForwardBill storeAndForwardBill,
      boolean paymentCompleted) {
    this(null, completeBill, null, null, storeAndForwardBill, paymentCompleted);
  }

  /**
   * Keeps PII-stripped copies of capture and completeBill rather than the arguments themselves; a
   * null argument yields a null display copy.
   */
  private StoredPayment(Capture capture, CompleteBill completeBill, Payment payment,
      com.squareup.protos.client.store_and_forward.payments.Payment paymentV2,
      StoreAndForwardBill storeAndForwardBill,
      boolean paymentCompleted) {
    captureForDisplay = (capture == null)
        ? null
        : capture.secureCopyWithoutPIIForStoreAndForwardPayments();
    completeBillForDisplay = (completeBill == null)
        ? null
        : completeBill.secureCopyWithoutPIIForStoreAndForwardPayments();
    this.payment = payment;
    this.paymentV2 = paymentV2;
    this.storeAndForwardBill = storeAndForwardBill;
    this.paymentCompleted = paymentCompleted;
  }

  public boolean isPaymentCompleted() {
    return paymentCompleted;
  }

  @Override public BillHistory asBill(Res res) {
    // The branch is chosen by the payload kind, not by which display copy exists; both branches
    // tag the result as STORED.
    if (isBillPayment()) {
      return completeBillForDisplay.asBillBuilder(res)
          .setStoreAndForward(StoreAndForwardState.STORED)
          .build();
    } else {
      return BillHistoryHelper.asCaptureBuilder(captureForDisplay, res, true)
          .setStoreAndForward(StoreAndForwardState.STORED)
          .build();
    }
  }

  /**
   * Passes the existing display copies back through the private constructor, so they are stripped
   * again; this instance is left with its old flag.
   */
  public StoredPayment paymentComplete() {
    return new StoredPayment(captureForDisplay, completeBillForDisplay, payment, paymentV2,
        storeAndForwardBill, true);
  }

  public ForwardedPayment forwarded() {
    if (captureForDisplay == null) {
      return ForwardedPayment.fromStoredPaymentCompleteBill(completeBillForDisplay);
    } else {
      // Only the capture path needs the unique key; the bill path takes everything from the
      // CompleteBill copy.
      return ForwardedPayment.fromStoredPaymentCapture(captureForDisplay, getUniqueKey());
    }
  }

  public long getTime() {
    return (captureForDisplay == null)
        ? completeBillForDisplay.getTime()
        : captureForDisplay.getTime();
  }

  public boolean isV1Payment() {
    return payment != null;
  }

  public boolean isV2Payment() {
    return paymentV2 != null;
  }

  public boolean isBillPayment() {
    return storeAndForwardBill != null;
  }

  /**
   * Checks v1, then v2, then falls back to the bill's client id, so a bill payment with a null
   * bill_id throws NullPointerException.
   */
  public String getUniqueKey() {
    if (payment != null) {
      return payment.unique_key;
    } else if (paymentV2 != null) {
      return paymentV2.unique_key;
    } else {
      return storeAndForwardBill.bill_id.client_id;
    }
  }

  /**
   * Bill payments carry no such key id and get null.
   */
  public String getBletchleyKeyId() {
    if (payment != null) {
      return payment.bletchley_key_id;
    } else if (paymentV2 != null) {
      return paymentV2.bletchley_key_id;
    } else {
      return null;
    }
  }

  /**
   * Non-null only for bill payments; the v1 and v2 payloads have no such token.
   */
  public String getPaymentInstrumentEncryptionKeyToken() {
    if (storeAndForwardBill != null) {
      return storeAndForwardBill.payment_instrument_encryption_key_token;
    } else {
      return null;
    }
  }

  public String getBillPayloadEncryptionKeyToken() {
    if (storeAndForwardBill != null) {
      return storeAndForwardBill.bill_payload_encryption_key_token;
    } else {
      return null;
    }
  }

  public Money getTotalMoney() {
    if (captureForDisplay != null) {
      return captureForDisplay.getTotal();
    } else {
      return completeBillForDisplay.getTotal();
    }
  }

  /**
   * There's no card brand for bill payments.
   */
  public String getCardBrand() {
    // Bills are checked first, so a bill payment returns null even before the v1 and v2 fields are
    // looked at.
    if (storeAndForwardBill != null) {
      return null;
    } else if (payment != null) {
      return payment.card_brand;
    } else {
      return paymentV2.card_brand;
    }
  }

  /**
   * There's no card last four for bill payments.
   */
  public String getCardLastFour() {
    if (storeAndForwardBill != null) {
      return null;
    } else if (payment != null) {
      return payment.card_last_four;
    } else {
      return paymentV2.card_last_four;
    }
  }

  public MerchantAuthCode getAuthCode() {
    if (payment != null) {
      return payment.auth_code;
    } else if (paymentV2 != null) {
      return paymentV2.auth_code;
    } else {
      return storeAndForwardBill.auth_code;
    }
  }

  /**
   * Both Capture and CompleteBill serve as a CaptureTask, so whichever display copy is set is
   * returned.
   */
  public CaptureTask asCaptureTask() {
    return captureForDisplay == null ? completeBillForDisplay : captureForDisplay;
  }

  /**
   * Splits the input by kind while keeping iteration order inside each list; for example one v1,
   * one v2 and one bill give two v2 entries and one bill. An empty collection gives a request with
   * two empty lists.
   */
  public static QueueRequest queueRequest(Collection<StoredPayment> experiencedPayments) {
    List<com.squareup.protos.client.store_and_forward.payments.Payment> paymentsV2;
    paymentsV2 = new ArrayList<>();
    List<StoreAndForwardBill> bills = new ArrayList<>();
    for (StoredPayment payment : experiencedPayments) {
      if (payment.isBillPayment()) {
        bills.add(payment.storeAndForwardBill);
      } else {
        com.squareup.protos.client.store_and_forward.payments.Payment asV2 =
            payment.payment != null
                ? asV2Payment(payment.payment)
                : payment.paymentV2;
        paymentsV2.add(asV2);
      }
    }
    return new QueueRequest.Builder()
        .payment(paymentsV2)
        .bill(bills)
        .build();
  }

  /**
   * Copies nine fields one to one; any other v2 field is left as the builder default.
   */
  public static com.squareup.protos.client.store_and_forward.payments.Payment asV2Payment(
      Payment payment) {
    return new com.squareup.protos.client.store_and_forward.payments.Payment.Builder()
        .unique_key(payment.unique_key)
        .bletchley_key_id(payment.bletchley_key_id)
        .encrypted_payload(payment.encrypted_payload)
        .client_timestamp(payment.client_timestamp)
        .total_money(payment.total_money)
        .card_brand(payment.card_brand)
        .card_last_four(payment.card_last_four)
        .merchant_token(payment.merchant_token)
        .auth_code(payment.auth_code)
        .build();
  }

  public StoreAndForwardQueueFactory.EnqueuedPaymentBytes toEnqueuedBytes(
      FileObjectQueue.Converter<RetrofitTask> copyConverter)
      throws IOException {
    // An absent payload becomes a null array, and fromEnqueuedBytes relies on these nulls to tell
    // which kind was stored.
    final byte[] paymentBytes = payment != null ? Payment.ADAPTER.encode(payment) : null;
    final byte[] paymentV2Bytes = paymentV2 != null ?
        com.squareup.protos.client.store_and_forward.payments.Payment.ADAPTER.encode(paymentV2) :
        null;
    final byte[] storeAndForwardBillBytes =
        storeAndForwardBill != null ? StoreAndForwardBill.ADAPTER.encode(storeAndForwardBill) :
            null;

    byte[] captureBytes = null;
    // The display copies are written with the given converter, so fromEnqueuedBytes must be handed
    // a converter that reads the same format.
    if (captureForDisplay != null) {
      ByteArrayOutputStream originalStream = new ByteArrayOutputStream();
      copyConverter.toStream(captureForDisplay, originalStream);
      captureBytes = originalStream.toByteArray();
    }

    byte[] completeBillBytes = null;

    if (completeBillForDisplay != null) {
      ByteArrayOutputStream completeBillStream = new ByteArrayOutputStream();
      copyConverter.toStream(completeBillForDisplay, completeBillStream);
      completeBillBytes = completeBillStream.toByteArray();
    }

    // The completion flag travels with the bytes so it survives the round trip.
    return new StoreAndForwardQueueFactory.EnqueuedPaymentBytes(captureBytes, completeBillBytes,
        paymentBytes, paymentV2Bytes, storeAndForwardBillBytes, paymentCompleted);
  }

  public static StoredPayment fromEnqueuedBytes(
      StoreAndForwardQueueFactory.EnqueuedPaymentBytes enqueuedBytes,
      FileObjectQueue.Converter<RetrofitTask> converter) throws IOException {
    final boolean paymentCompleted = enqueuedBytes.paymentCompleted;

    // At least one display blob and one payload blob must be present, otherwise
    // IllegalArgumentException is thrown before anything is decoded.
    if (enqueuedBytes.captureBytes == null && enqueuedBytes.completeBillBytes == null) {
      throw new IllegalArgumentException(
          "One of captureBytes/completeBillBytes must be non-null");
    }

    if (enqueuedBytes.paymentBytes == null && enqueuedBytes.paymentV2Bytes == null
        && enqueuedBytes.storeAndForwardBillBytes == null) {
      throw new IllegalArgumentException(
          "One of paymentBytes/paymentV2Bytes/storeAndForwardBillBytes must be non-null");
    }

    Capture capture = null;
    if (enqueuedBytes.captureBytes != null) {
      // The cast fails with ClassCastException if the bytes decode to some other RetrofitTask
      // type.
      capture = (Capture) converter.from(enqueuedBytes.captureBytes);
    }

    CompleteBill completeBill = null;
    if (enqueuedBytes.completeBillBytes != null) {
      completeBill = (CompleteBill) converter.from(enqueuedBytes.completeBillBytes);
    }

    // The first non-null payload wins in the order v1, v2, bill. The v1 and v2 paths use capture
    // and ignore completeBill, and the bill path does the reverse; each path goes through a public
    // constructor, so the decoded copies are stripped again.
    if (enqueuedBytes.paymentBytes != null) {
      final Payment payment = Payment.ADAPTER.decode(enqueuedBytes.paymentBytes);

      return new StoredPayment(capture, payment, paymentCompleted);
    } else if (enqueuedBytes.paymentV2Bytes != null) {
      final com.squareup.protos.client.store_and_forward.payments.Payment paymentV2 =
          com.squareup.protos.client.store_and_forward.payments.Payment.ADAPTER.decode(
              enqueuedBytes.paymentV2Bytes);
      return new StoredPayment(capture, paymentV2, paymentCompleted);
    } else {
      final StoreAndForwardBill storeAndForwardBill =
          StoreAndForwardBill.ADAPTER.decode(enqueuedBytes.storeAndForwardBillBytes);
      return new StoredPayment(completeBill, storeAndForwardBill, paymentCompleted);
    }
  }

}
