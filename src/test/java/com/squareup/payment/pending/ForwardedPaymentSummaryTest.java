/*
 * Builds a minimal stored CompleteBill, turns it into a ForwardedPayment and maps it through the
 * pending-transaction mapper to see how the pending list shows it before and after the server
 * reports a failure. The summary helper sends a one-element list through
 * toPendingTransactionSummaries and takes entry 0, so each check goes through the list mapping
 * itself. The same forwarded payment is mapped twice: once as it comes from the queue, and once
 * with a FAILED processing result attached by withResult.
 */
package com.squareup.payment.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.payment.offline.ForwardedPayment;
import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteTender;
import com.squareup.protos.client.store_and_forward.bills.BillProcessingResult;
import com.squareup.protos.client.store_and_forward.bills.ProcessingStatus;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.transactionhistory.mappings.pending.PendingTransactionMappersKt;
import com.squareup.transactionhistory.pending.PendingTransactionSummary;
import com.squareup.transactionhistory.pending.StoreAndForwardState;
import com.squareup.util.Res;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A payment forwarded from the store-and-forward queue, as the pending transactions list it. */
@RunWith(RobolectricTestRunner.class)
public class ForwardedPaymentSummaryTest {
  /**
   * Real resources from the Robolectric application, handed to the mapper on every summary call.
   */
  private final Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());

  @Test public void aForwardedBillIsListedForwardedAndInErrorOnceTheServerFailsIt() {
    // 1200 in USD serves as both the cart total and the tender's charged money, so the summary
    // amount can be compared with this one object.
    Money total = new Money.Builder().amount(1200L).currency_code(CurrencyCode.USD).build();
    // Only the request matters here; the empty lists and nulls fill the task constructor's
    // remaining arguments.
    CompleteBill bill = new CompleteBill(new CompleteBillRequest.Builder()
        .bill_id_pair(new IdPair.Builder().client_id("bill-1").build())
        .cart(new Cart.Builder()
            .line_items(new Cart.LineItems.Builder().build())
            .amounts(new Cart.Amounts.Builder().total_money(total).build()).build())
        .tender(Collections.singletonList(new CompleteTender.Builder()
            .tender_id_pair(new IdPair.Builder().client_id("tender-1").build())
            .amounts(new CompleteTender.Amounts.Builder().total_charged_money(total).build())
            .build()))
        .dates(new Bill.Dates.Builder()
            .completed_at(new ISO8601Date.Builder().date_string("2026-05-01T10:15:30Z").build())
            .build())
        .build(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), null,
        null, null);
    ForwardedPayment forwarded = ForwardedPayment.fromStoredPaymentCompleteBill(bill);

    PendingTransactionSummary pending = summary(forwarded);
    PendingTransactionSummary failed = summary(forwarded.withResult(
        new BillProcessingResult.Builder().status(ProcessingStatus.FAILED).build()));

    assertEquals(StoreAndForwardState.FORWARDED, pending.getStoreAndForwardState());
    assertEquals(total, pending.getAmount());
    // With no processing result the summary has no error; the FAILED result turns the flag on.
    assertFalse(pending.getHasError());
    assertTrue(failed.getHasError());
  }

  private PendingTransactionSummary summary(ForwardedPayment payment) {
    return PendingTransactionMappersKt.toPendingTransactionSummaries(
        Collections.singletonList(payment), res).get(0);
  }
}
