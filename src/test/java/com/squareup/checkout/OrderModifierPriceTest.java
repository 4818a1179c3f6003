package com.squareup.checkout;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.squareup.api.items.ItemModifierList;
import com.squareup.api.items.ItemModifierOption;
import com.squareup.protos.client.bills.ModifierOptionLineItem;
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.ConversationalMode;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.dinero.Money;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A modifier's price on a line: unit price times modifier quantity (an "extra" counts twice) times
 * the item quantity, rounded to whole cents, and the line item written for the bill carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderModifierPriceTest {

  @Test public void extraModifierOnFractionalQuantityIsChargedTwicePerUnitRoundedToCents() {
    ItemModifierOption cheese = new ItemModifierOption.Builder()
        .id("cheese")
        .name("Cheese")
        .price(new Money.Builder().cents(99L)
            .currency_code(com.squareup.protos.common.dinero.CurrencyCode.USD).build())
        .build();
    OrderModifier modifier = OrderModifier.fromTicketCart(cheese, new ItemModifierList.Builder().build(),
        BigDecimal.ONE);

    // Plain: 99 x 1 x 1.5 = 148.5, rounded to 149.
    assertEquals(149L, modifier.totalPrice(new BigDecimal("1.5")));

    OrderModifier extra = modifier.withConversationalModes(singletonList(
        new ConversationalMode.Builder().type(ConversationalMode.Type.EXTRA).build()));
    // Extra: 99 x 2 x 1.5 = 297.
    assertEquals(2, extra.quantity());
    assertEquals(297L, extra.totalPrice(new BigDecimal("1.5")));

    ModifierOptionLineItem lineItem =
        extra.toModifierOptionLineItem(new BigDecimal("1.5"), CurrencyCode.USD);
    assertEquals(99L, (long) lineItem.amounts.modifier_option_money.amount);
    assertEquals(297L, (long) lineItem.amounts.modifier_option_times_quantity_money.amount);
    assertEquals("3", lineItem.feature_details.quantities.modifier_quantity_times_itemization_quantity);
  }
}
