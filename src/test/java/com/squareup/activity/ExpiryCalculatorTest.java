/*
 * Checks ExpiryCalculator.isStoredPaymentExpiringSoon against an account status whose offline
 * payment window is 72 hours. A card bill stored 47 hours ago gives no warning and one stored 49
 * hours ago does. The same 49-hour-old bill gives none once FORWARDED, so the check looks at the
 * state as well as the age.
 */
package com.squareup.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.accountstatus.AccountStatusProvider;
import com.squareup.android.util.DefaultClock;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.transactionhistory.pending.StoreAndForwardState;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offline card payment warns in the last day of the account's window to forward it. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryCalculatorTest {
  private final AccountStatusResponse status = new AccountStatusResponse.Builder()
      .store_and_forward_payment_expiration_seconds(72 * 3600).build();
  /**
   * The account status provider proxy answers null to every call; the 72-hour window comes from
   * the response given by the second supplier.
   */
  private final ExpiryCalculator calculator = new ExpiryCalculator(
      new AccountStatusSettings(() -> (AccountStatusProvider) Proxy.newProxyInstance(
          getClass().getClassLoader(), new Class<?>[] {AccountStatusProvider.class},
          (proxy, method, args) -> null), () -> status, null, null, true, null),
      new PaperSignatureSettings(null, null), DefaultClock.INSTANCE);

  @Test public void storedCardPaymentExpiresSoonInItsLastDayUntilForwarded() {
    // At 47 hours old, 25 of the 72 hours remain, more than a day, so no warning; at 49 hours, 23
    // remain, which is inside the last day.
    assertFalse(calculator.isStoredPaymentExpiringSoon(bill(47, StoreAndForwardState.STORED)));
    assertTrue(calculator.isStoredPaymentExpiringSoon(bill(49, StoreAndForwardState.STORED)));
    assertFalse(calculator.isStoredPaymentExpiringSoon(bill(49, StoreAndForwardState.FORWARDED)));
  }

  private static BillHistory bill(int hoursAgo, StoreAndForwardState state) {
    IdPair billId = new IdPair.Builder().client_id("bill-" + hoursAgo).build();
    TenderHistory card = TenderHistory.fromTender(new Tender.Builder()
        .tender_id_pair(new IdPair.Builder().client_id("tender-1").build())
        .type(Tender.Type.CARD).build(), billId, null, null, null);
    // Dated hoursAgo hours before the wall clock; the long literal keeps hoursAgo * 3600000 in
    // long arithmetic, and the client id differs for each age.
    return new BillHistory.Builder(BillHistoryId.forBillIdPair(billId),
        Collections.singletonList(card), null, null,
        new Date(System.currentTimeMillis() - hoursAgo * 3600_000L),
        new BillHistory.ItemizationsNote(""), null, true)
        .setStoreAndForward(state).build();
  }
}
