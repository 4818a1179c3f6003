/*
 * Builds a bill history from a server bill with one cash tender, folds refund bills into it with
 * Bills.toRefundBill, and reads back the refundable amount and refund flags; a second test layers
 * tips on a tender history. Static helpers build the tender, refund and USD money protos. Each
 * refund names its tender by the same server id string the tender carries, and that is how a
 * refund is matched to it.
 */
package com.squareup.billhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.Refund;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.util.Res;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bill the server sent, then its refunds: what is left to refund of each tender. */
@RunWith(RobolectricTestRunner.class)
public class BillRefundsTest {
  /**
   * Res over the Robolectric application's resources, which toBill and toRefundBill both take.
   */
  private final Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());
  /**
   * The bill and each later refund bill share this id pair.
   */
  private final IdPair billId = new IdPair.Builder().server_id("bill-1").build();

  @Test public void refundsLowerTheRefundableAmountAndFailedOnesDoNot() {
    BillHistory bill = Bills.toBill(new Bill.Builder()
        .bill_id_pair(billId)
        .tender(Collections.singletonList(tender("tender-1", 1000)))
        .build(), res, false);
    TenderHistory tender = bill.getTenders().get(0);
    // Before any refund, the whole 1,000 cent tender total is refundable.
    assertEquals(1000L, (long) bill.refundableAmount(tender).amount);

    // The refund bill is applied on top of the existing history, not on the raw bill proto.
    BillHistory refunded = Bills.toRefundBill(bill, new Bill.Builder()
        .bill_id_pair(billId)
        .refund(Arrays.asList(refund("tender-1", 400, Refund.State.SUCCESS),
            refund("tender-1", 300, Refund.State.FAILED)))
        .build(), res);

    // 1,000 minus the successful 400 leaves 600; the failed 300 is not subtracted.
    assertEquals(600L, (long) refunded.refundableAmount(tender).amount);
    assertTrue(refunded.hasSuccessfulOrPendingRefund());
    // 600 cents remain, so the bill has a refund but is not fully refunded.
    assertFalse(refunded.isFullyRefunded());

    // Applying a second refund bill to the already refunded history adds to the earlier refunds.
    BillHistory fully = Bills.toRefundBill(refunded, new Bill.Builder()
        .bill_id_pair(billId)
        .refund(Collections.singletonList(refund("tender-1", 600, Refund.State.PENDING)))
        .build(), res);
    // A pending refund of the remaining 600 is enough for fully refunded; it need not have
    // succeeded.
    assertTrue(fully.isFullyRefunded());
  }

  @Test public void aChangedOrRemovedTipChangesTheTendersTotal() {
    TenderHistory tender = TenderHistory.fromTender(tender("tender-1", 1000), billId, null,
        money(1000), null);
    // The second tip replaces the first rather than adding to it: 1,000 plus 300 gives 1,300, not
    // 1,500.
    TenderHistory tipped = tender.withTip(money(200), null).withTip(money(300), null);
    assertEquals(1300L, (long) tipped.amount.amount);
    // Removing the tip returns the total to the 1,000 base.
    assertEquals(1000L, (long) tipped.withoutTip().amount.amount);
  }

  /**
   * A cash tender whose only amount is its total.
   */
  private static Tender tender(String id, long cents) {
    return new Tender.Builder()
        .tender_id_pair(new IdPair.Builder().server_id(id).build())
        .type(Tender.Type.CASH)
        .amounts(new Tender.Amounts.Builder().total_money(money(cents)).build())
        .build();
  }

  /**
   * A refund linked to its tender through the server id token rather than through an id pair.
   */
  private static Refund refund(String tenderId, long cents, Refund.State state) {
    return new Refund.Builder()
        .write_only_linked_tender_server_token(tenderId)
        .write_only_amount(money(cents))
        .state(state)
        .build();
  }

  private static Money money(long cents) {
    return new Money.Builder().amount(cents).currency_code(CurrencyCode.USD).build();
  }
}
