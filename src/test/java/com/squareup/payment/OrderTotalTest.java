/*
 * Prices two $10.00 items with a 20% discount and a 10% additive tax, first on the WorkingItem and
 * then, with a to-go dining option chosen, on an Order. A tax rule tied to the to-go option is
 * expected to drop the tax, so the order total falls back to the discounted price.
 */
package com.squareup.payment;

import static org.junit.Assert.assertEquals;

import com.squareup.api.items.Fee;
import com.squareup.api.items.Item;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.PricingType;
import com.squareup.checkout.DiningOption;
import com.squareup.checkout.Discount;
import com.squareup.configure.item.WorkingItem;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.shared.catalog.models.CatalogTaxRule;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import java.math.BigDecimal;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderTotalTest {
  @Test public void discountComesOffBeforeTheTaxAndATaxRuleDropsTheTaxForItsDiningOption() {
    CatalogItem item = new CatalogItem(CatalogObjectType.ITEM.wrapObjectMessage("item-1",
        new Item.Builder().id("item-1").name("Coffee").type(Item.Type.REGULAR).build()));
    CatalogItemVariation variation = new CatalogItemVariation(
        CatalogObjectType.ITEM_VARIATION.wrapObjectMessage("var-1", new ItemVariation.Builder()
            .id("var-1").name("Large").pricing_type(PricingType.FIXED_PRICING)
            .price(new com.squareup.protos.common.dinero.Money.Builder()
                .cents(1000L)
                .currency_code(com.squareup.protos.common.dinero.CurrencyCode.USD).build())
            .build()));
    // Additive, so the tax is added on top of the discounted price rather than held inside it.
    CatalogTax tax = new CatalogTax.Builder().setName("VAT").setPercentage("10")
        .setInclusionType(Fee.InclusionType.ADDITIVE).build();
    // Test rule built around the to-go dining option id; wrapped in OrderTaxRule, it is the only
    // rule the item carries.
    CatalogTaxRule noTaxToGo = CatalogTaxRule.createForTest("rule-1", "No tax to go",
        Collections.singletonList("to-go"), true, Collections.<String>emptyList(), true,
        Collections.<String>emptyList(), null);
    Discount discount = new Discount.Builder().id("d-1")
        .percentage(Percentage.fromString("20")).build();

    WorkingItem working = new WorkingItem(item, null, null, null,
        Collections.singletonList(tax),
        Collections.singletonList(new OrderTaxRule(noTaxToGo)),
        Collections.<String, Discount>emptyMap(), Collections.singletonList(variation),
        Collections.emptyMap(), Collections.emptyMap(), null,
        new Res.RealRes(RuntimeEnvironment.getApplication().getResources()), null,
        Collections.emptyMap(), Collections.emptyList());
    working.selectOnlyVariation();
    // Quantity 2 doubles the 1000-cent price to 2000 before the discount.
    working.setQuantity(new BigDecimal(2));
    working.setDiscountApplied(discount, true);

    // 2 x 10.00 = 20.00, less 20% = 16.00, plus 10% tax on 16.00 = 17.60.
    assertEquals(1760L, (long) working.total().amount);

    // This option's id is to-go, the id the tax rule names.
    working.setSelectedDiningOption(new DiningOption("to-go", "To go", 0));
    Order order = new Order(CurrencyCode.USD);
    order.pushItem(working.finish());
    // 20.00 less 20% is 16.00 with no tax added, 1600 cents.
    assertEquals(1600L, (long) order.getAmountDue().amount);
  }
}
