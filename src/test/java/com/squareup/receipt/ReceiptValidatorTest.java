/*
 * Checks ReceiptValidator.waitForReceiptNumber for a receipt whose payment is local and for one
 * whose payment is not. The computation scheduler is a TestScheduler, so the wait only moves when
 * the test advances virtual time. The other scheduler is immediate, so a released receipt reaches
 * the subscriber on the calling thread. The receipt helper answers null or a constant for
 * everything except isLocalPayment, which each case sets.
 */
package com.squareup.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.payment.Order;
import com.squareup.payment.OrderSnapshot;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.common.Money;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** Printing waits for a local payment's receipt number, but never more than its bound. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptValidatorTest {
  @Test public void aLocalPaymentWithoutANumberPrintsAfterTheWaitAndOthersAtOnce() {
    TestScheduler computation = new TestScheduler();
    // The second argument is the immediate scheduler and the third the virtual-time one; the rest
    // are null.
    ReceiptValidator validator =
        new ReceiptValidator(null, Schedulers.immediate(), computation, null, null);
    List<PaymentReceipt> ready = new ArrayList<>();

    PaymentReceipt local = receipt(true);
    // Each emitted receipt is collected in the order it arrives.
    validator.waitForReceiptNumber(local).subscribe(ready::add);
    // One millisecond short of RECEIPT_MAX_WAIT_MS nothing is emitted, since no receipt number
    // ever arrives for this payment.
    computation.advanceTimeBy(ReceiptValidator.RECEIPT_MAX_WAIT_MS - 1, TimeUnit.MILLISECONDS);
    assertTrue(ready.isEmpty());
    // The last millisecond reaches the bound and the receipt is emitted.
    computation.advanceTimeBy(1, TimeUnit.MILLISECONDS);
    assertEquals(1, ready.size());
    // Identity, not equals: the same receipt object is passed through.
    assertTrue(ready.get(0) == local);

    PaymentReceipt remote = receipt(false);
    validator.waitForReceiptNumber(remote).subscribe(ready::add);
    // No time is advanced, yet the non-local receipt is already at index 1, after the local one.
    assertTrue(ready.get(1) == remote);
  }

  /** A receipt of a payment without a receipt number, taken on this device or not. */
  private static PaymentReceipt receipt(boolean local) {
    // Of these answers only isLocalPayment varies between cases; the client id is fixed.
    Payment payment = new Payment() {
      @Override public String getUniqueClientId() { return "payment-1"; }
      @Override public IdPair getBillId() { return null; }
      @Override public Money getTenderAmount() { return null; }
      @Override public Money getTotal() { return null; }
      @Override public Money getTip() { return null; }
      @Override public boolean isComplete() { return true; }
      @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
        return null;
      }
      @Override public boolean hasTenderInFlight() { return false; }
      @Override public boolean shouldAutoSendReceipt() { return false; }
      @Override public boolean isLocalPayment() { return local; }
      @Override public Order getOrder() { return null; }
      @Override public Order applyCoupon(Coupon coupon, boolean discountApplicationIdEnabled) {
        return null;
      }
      @Override public void enqueueAttachContactTask() { }
    };
    // Every receipt wraps the payment above and allows auto printing; its other answers are empty
    // or no-ops.
    return new PaymentReceipt() {
      @Override public OrderSnapshot getOrderSnapshot() { return null; }
      @Override public String getTicketName() { return null; }
      @Override public Payment getPayment() { return payment; }
      @Override public BaseTender.ReturnsChange asReturnsChange() { return null; }
      @Override public Money getRemainingAmountDue() { return null; }
      @Override public Money getRemainingBalance() { return null; }
      @Override public boolean isCard() { return false; }
      @Override public boolean hasDefaultEmail() { return false; }
      @Override public Destination getDefaultEmail() { return null; }
      @Override public Destination getDefaultSms() { return null; }
      @Override public void updateBuyerLanguage(Locale locale) { }
      @Override public boolean canAutoPrintReceipt() { return true; }
      @Override public void email(String email) { }
      @Override public void emailDefault() { }
      @Override public void sms(String phoneNumber) { }
      @Override public void smsDefault() { }
      @Override public void decline() { }
      @Override public IdPair getTenderIdPair() { return null; }
      @Override public Money getTenderAmount() { return null; }
      @Override public String getOrderDisplayName() { return ""; }
    };
  }
}
