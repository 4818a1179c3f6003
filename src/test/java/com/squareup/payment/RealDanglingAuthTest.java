/*
 * Checks that a recorded authorization is voided only once, and that only a failed authorization
 * of the same bill clears it. The object under test gets three pieces: an in-memory synced value,
 * a proxied queue that appends every argument passed to add onto queued, and a proxied ledger that
 * ignores every call. writeLastAuth stores the authorization, and voidLastAuth and onFailedAuth
 * read and clear it. Whatever a void queues lands in queued in call order, and the assertions read
 * it by index.
 */
package com.squareup.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.PaymentType;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.persistent.AtomicSyncedValue;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.queue.bills.CancelBill;
import com.squareup.queue.bills.RemoveTendersTask;
import com.squareup.queue.retrofit.RetrofitQueue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealDanglingAuthTest {
  /**
   * Collects the first argument of each add call on the queue proxy, in order. JUnit builds a new
   * test instance per test method, so each test starts with an empty list.
   */
  private final List<Object> queued = new ArrayList<>();
  private final IdPair bill = new IdPair.Builder().client_id("bill-1").build();
  private final IdPair tender = new IdPair.Builder().client_id("tender-1").build();
  private final RealDanglingAuth danglingAuth = new RealDanglingAuth(
      new AtomicSyncedValue<RealDanglingAuth.AuthorizationInfo>() {
        RealDanglingAuth.AuthorizationInfo value;

        @Override public RealDanglingAuth.AuthorizationInfo get() {
          return value;
        }

        @Override public void set(RealDanglingAuth.AuthorizationInfo value) {
          this.value = value;
        }
      },
      proxy(RetrofitQueue.class, true), proxy(TransactionLedgerManager.class, false),
      "merchant", CurrencyCode.USD);

  @Test public void voidCancelsTheBillOrRemovesThePartialPaymentsTenders() {
    // Last argument false, so the void below cancels the whole bill with a CancelBill task.
    danglingAuth.writeLastAuth(1500, bill, PaymentType.CARD,
        Collections.singletonList(tender), false);
    // The returned info carries the 1500 that writeLastAuth stored, so voiding hands back the
    // recorded authorization.
    assertEquals(1500L, (long) danglingAuth.voidLastAuth(
        CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER, "New process started").amount);
    CancelBillRequest cancel = ((CancelBill) queued.get(0)).request;
    assertEquals(bill, cancel.bill_id_pair);
    assertEquals(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER, cancel.cancel_bill_type);
    // After one void nothing dangles, so the second void returns null. The next queued task is
    // then at index 1.
    assertFalse(danglingAuth.hasDanglingAuth());
    assertNull(danglingAuth.voidLastAuth(
        CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER, "again"));

    // With true as the last argument, the void queues a RemoveTendersTask naming tender-1 instead
    // of cancelling bill-1.
    danglingAuth.writeLastAuth(700, bill, PaymentType.CARD,
        Collections.singletonList(tender), true);
    danglingAuth.voidLastAuth(CancelBillRequest.CancelBillType.CANCEL_BILL_OTHER, "timeout");
    assertEquals(tender,
        ((RemoveTendersTask) queued.get(1)).getRequest().tenders_to_remove.get(0).tender_id_pair);
  }

  @Test public void onlyAFailedAuthOfTheSameBillClearsIt() {
    danglingAuth.writeLastAuth(1500, bill, PaymentType.CARD,
        Collections.singletonList(tender), false);
    // A failure for another bill id leaves the stored authorization in place; only bill-1's
    // failure clears it.
    danglingAuth.onFailedAuth(new IdPair.Builder().client_id("other-bill").build());
    assertTrue(danglingAuth.hasDanglingAuth());
    danglingAuth.onFailedAuth(bill);
    assertFalse(danglingAuth.hasDanglingAuth());
  }

  /** A queue that keeps what is added, or a ledger that records nothing. */
  @SuppressWarnings("unchecked")
  private <T> T proxy(Class<T> type, boolean keepAdded) {
    // Every proxied call returns null. When keepAdded is true, a call named add also records its
    // first argument.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (self, method, args) -> {
          if (keepAdded && method.getName().equals("add")) queued.add(args[0]);
          return null;
        });
  }
}
