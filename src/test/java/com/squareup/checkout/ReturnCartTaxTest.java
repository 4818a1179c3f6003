/*
 * Builds a server bill whose cart returns two itemizations, one carrying a 10 percent additive tax
 * line, and rebuilds a ReturnCart from it with ReturnCart.fromBill. It then checks the totals the
 * cart reads and the fee line item it writes back through toReturnLineItems. Helpers build
 * quantity-one itemizations, wrap them as return itemizations, and make USD money.
 */
package com.squareup.checkout;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.squareup.api.items.CalculationPhase;
import com.squareup.api.items.Fee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.util.Res;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A return rebuilt from a bill refunds each returned item's tax by the amount that tax applied to
 * that item on the bill; the fee line item written for the return says what the tax applied to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnCartTaxTest {

  @Test public void returnedItemsRefundTheirOwnTaxAmounts() {
    // The catalog fee attached as backing details; its id is how the written fee line item is
    // identified below.
    Fee vat = new Fee.Builder().id("vat").name("VAT").percentage("10")
        .inclusion_type(Fee.InclusionType.ADDITIVE)
        .calculation_phase(CalculationPhase.FEE_TOTAL_PHASE).build();
    // The tax as applied on the bill: 100 cents, identified by a client id only.
    FeeLineItem vatOnLamp = new FeeLineItem.Builder()
        .fee_line_item_id_pair(new IdPair.Builder().client_id("vat-lamp").build())
        .amounts(new FeeLineItem.Amounts.Builder().applied_money(usd(100)).build())
        .write_only_backing_details(new FeeLineItem.BackingDetails.Builder().fee(vat).build())
        .build();
    // A taxed lamp (1,000 + 100 tax) and an untaxed book (500).
    Itemization lamp = itemization("lamp", 1100, singletonList(vatOnLamp));
    // An empty fee list, so the book carries no tax.
    Itemization book = itemization("book", 500, Collections.emptyList());

    // The net total is 0, and the return total is 1,600, the lamp's 1,100 plus the book's 500.
    Bill bill = new Bill.Builder()
        .bill_id_pair(new IdPair.Builder().server_id("bill-1").build())
        .cart(new Cart.Builder()
            .return_line_items(singletonList(new Cart.ReturnLineItems.Builder()
                .return_itemization(asList(returned(lamp), returned(book)))
                .build()))
            .amount_details(new Cart.AmountDetails.Builder()
                .net(new Cart.Amounts.Builder().total_money(usd(0)).build())
                .return_(new Cart.Amounts.Builder().total_money(usd(1600)).build())
                .build())
            .build())
        .build();
    Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());

    // The lambda answers "Regular" for any input, and the last flag is false.
    ReturnCart cart = ReturnCart.fromBill(bill, res, (r, details) -> "Regular", false);

    // Equals the bill's return total of 1,600, which is also 1,100 plus 500.
    assertEquals(1600L, (long) cart.getTotalReturnAmount().amount);
    // Only the lamp's 100 counts, since the book adds no additive tax.
    assertEquals(100L, (long) cart.getAdditiveReturnTaxesAmount().amount);
    List<FeeLineItem> fees = cart.toReturnLineItems().fee_line_item;
    // One tax shared across the returned items gives one fee line item, not one per item.
    assertEquals(1, fees.size());
    assertEquals("vat", fees.get(0).write_only_backing_details.fee.id);
    // The whole 100 applied on the bill is refunded.
    assertEquals(100L, (long) fees.get(0).amounts.applied_money.amount);
    // Applied to the lamp alone, less its own tax: 1,100 - 100.
    assertEquals(1000L, (long) fees.get(0).amounts.applied_to_money.amount);
    // The lamp's total with its tax, 1,100, while the book's 500 is left out.
    assertEquals(1100L, (long) fees.get(0).amounts.after_application_itemizations_total_money.amount);
  }

  /**
   * An itemization with a server id, quantity "1", a total, and the given fees as selected
   * options.
   */
  private static Itemization itemization(String id, long total, List<FeeLineItem> fees) {
    return new Itemization.Builder()
        .itemization_id_pair(new IdPair.Builder().server_id(id).build())
        .quantity("1")
        .amounts(new Itemization.Amounts.Builder().total_money(usd(total)).build())
        .configuration(new Itemization.Configuration.Builder()
            .selected_options(new Itemization.Configuration.SelectedOptions.Builder()
                .fee(fees).build())
            .build())
        .build();
  }

  private static Cart.ReturnLineItems.ReturnItemization returned(Itemization itemization) {
    return new Cart.ReturnLineItems.ReturnItemization.Builder().itemization(itemization).build();
  }

  private static Money usd(long cents) {
    return new Money.Builder().amount(cents).currency_code(CurrencyCode.USD).build();
  }
}
