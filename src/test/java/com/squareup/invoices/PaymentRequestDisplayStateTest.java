/*
 * Feeds PaymentRequestDisplayState.Factory one payment request at a time, each built from a
 * requested amount, a completed amount and a due date, and compares the state it returns. The
 * factory runs on the system clock, so due dates are built relative to the real current day rather
 * than fixed.
 */
package com.squareup.invoices;

import static org.junit.Assert.assertEquals;

import com.squareup.android.util.DefaultClock;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.client.invoice.PaymentRequest;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.time.YearMonthDay;
import com.squareup.util.ProtoDates;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request paid in full is Paid even past its due date; past due and short it is Overdue by what
 * is still owed; not yet due it is Unpaid with nothing paid, else PartiallyPaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestDisplayStateTest {
  private final PaymentRequestDisplayState.Factory factory =
      new PaymentRequestDisplayState.Factory(DefaultClock.INSTANCE);

  @Test public void stateFollowsAmountsAndDueDate() {
    // Yesterday and tomorrow sit one day either side of today, keeping every case clear of the
    // due-date boundary whatever day the test runs.
    YearMonthDay today = ProtoDates.dateToYmd(new Date());
    YearMonthDay yesterday = ProtoDates.addDays(today, -1);
    YearMonthDay tomorrow = ProtoDates.addDays(today, 1);

    assertEquals(PaymentRequestDisplayState.Paid.INSTANCE, state(100, 100, yesterday));
    // 100 requested, 25 completed, due yesterday: Overdue carries 25 completed and 75, which is
    // 100 - 25 still owed.
    assertEquals(new PaymentRequestDisplayState.Overdue(usd(25), usd(75)), state(100, 25, yesterday));
    assertEquals(new PaymentRequestDisplayState.Unpaid(usd(100)), state(100, 0, tomorrow));
    assertEquals(new PaymentRequestDisplayState.PartiallyPaid(usd(40), usd(60)),
        state(100, 40, tomorrow));
  }

  private PaymentRequestDisplayState state(long requested, long completed, YearMonthDay due) {
    // Only completed_amount is set on the state and the PaymentRequest is empty, so requested
    // amount, completed amount and due date are the only inputs that vary.
    InvoiceDisplayDetails.PaymentRequestState requestState =
        new InvoiceDisplayDetails.PaymentRequestState.Builder().completed_amount(usd(completed)).build();
    return factory.fromPaymentRequestReadOnlyInfo(new PaymentRequestReadOnlyInfo(
        new PaymentRequest.Builder().build(), requestState, usd(requested), due));
  }

  private static Money usd(long cents) {
    return MoneyBuilder.of(cents, CurrencyCode.USD);
  }
}
