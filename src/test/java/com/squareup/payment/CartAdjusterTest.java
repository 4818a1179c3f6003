/*
 * Prices one $10.00 item with a 10% discount, a 10% additive tax and a 20% inclusive tax through
 * WorkingItem and Order. It then checks the amount due and the bill cart proto built from it. The
 * cart must hold the total discount and tax and, on each fee line of the first itemization, the
 * applied amount of each tax, told apart by fee id.
 */
package com.squareup.payment;

import static org.junit.Assert.assertEquals;

import com.squareup.api.items.Fee;
import com.squareup.api.items.Item;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.PricingType;
import com.squareup.checkout.Discount;
import com.squareup.configure.item.WorkingItem;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartAdjusterTest {
  @Test public void aBillsCartCarriesTheDiscountAndBothTaxesAsTheAdjusterPricesThem() {
    // The item and variation are wrapped as catalog objects; the variation's fixed price of 1000
    // cents uses the catalog's own money and currency types, not the common proto Money used
    // elsewhere.
    CatalogItem item = new CatalogItem(CatalogObjectType.ITEM.wrapObjectMessage("item-1",
        new Item.Builder().id("item-1").name("Fare").type(Item.Type.REGULAR).build()));
    CatalogItemVariation variation = new CatalogItemVariation(
        CatalogObjectType.ITEM_VARIATION.wrapObjectMessage("var-1", new ItemVariation.Builder()
            .id("var-1").name("Regular").pricing_type(PricingType.FIXED_PRICING)
            .price(new com.squareup.protos.common.dinero.Money.Builder().cents(1000L)
                .currency_code(com.squareup.protos.common.dinero.CurrencyCode.USD).build())
            .build()));
    // Additive tax is charged on top of the price; the inclusive tax below is held inside it.
    CatalogTax additive = new CatalogTax.Builder().setIdForTest("tax-add").setName("City")
        .setPercentage("10").setInclusionType(Fee.InclusionType.ADDITIVE).build();
    CatalogTax inclusive = new CatalogTax.Builder().setIdForTest("tax-inc").setName("VAT")
        .setPercentage("20").setInclusionType(Fee.InclusionType.INCLUSIVE).build();
    // Both taxes are attached to the item, with empty tax rule and discount maps.
    WorkingItem working = new WorkingItem(item, null, null, null,
        Arrays.asList(additive, inclusive), Collections.<OrderTaxRule>emptyList(),
        Collections.<String, Discount>emptyMap(), Collections.singletonList(variation),
        Collections.emptyMap(), Collections.emptyMap(), null,
        new Res.RealRes(RuntimeEnvironment.getApplication().getResources()), null,
        Collections.emptyMap(), Collections.emptyList());
    working.selectOnlyVariation();
    working.setDiscountApplied(new Discount.Builder().id("d-1")
        .percentage(Percentage.fromString("10")).build(), true);
    Order order = new Order(CurrencyCode.USD);
    order.pushItem(working.finish());

    // 10.00 less 10% = 9.00; 10% city tax on top = 0.90; the 20% VAT inside 9.00 is 1.50.
    assertEquals(990L, (long) order.getAmountDue().amount);
    // The same zero amount fills both trailing Money arguments of getCartProtoForBill.
    Money zero = MoneyBuilder.of(0L, CurrencyCode.USD);
    Cart cart = order.getCartProtoForBill(order.getAmountDue(), zero, zero);
    // Discount money is 10% of 1000, or 100.
    assertEquals(100L, (long) cart.amounts.discount_money.amount);
    // Tax money sums both taxes, 90 + 150 = 240, though only the additive 90 raises the amount
    // due.
    assertEquals(240L, (long) cart.amounts.tax_money.amount);
    for (FeeLineItem fee : cart.line_items.itemization.get(0).configuration.selected_options.fee) {
      // The additive line must carry 90 and any other line, the VAT, 150, which is 900 x 20 / 120,
      // the 20% held inside 900.
      long expected = fee.write_only_backing_details.fee.id.equals("tax-add") ? 90L : 150L;
      assertEquals(expected, (long) fee.amounts.applied_money.amount);
    }
  }
}
