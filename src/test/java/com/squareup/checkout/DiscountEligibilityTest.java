/*
 * Builds one discount restricted to variation id var-1 and three cart items derived from one
 * another with buildUpon, then asks isItemEligible about each.
 */
package com.squareup.checkout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.api.items.ItemVariation;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.util.Percentage;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A variation-scoped discount applies to items of that variation, but never to a comped item. */
@RunWith(RobolectricTestRunner.class)
public class DiscountEligibilityTest {
  @Test public void variationDiscountSkipsOtherVariationsAndCompedItems() {
    // A 10 percent discount whose match list holds only var-1.
    Discount discount = new Discount.Builder()
        .id("d1")
        .percentage(Percentage.fromString("10"))
        .matches(new Discount.Matches.Items(Collections.singletonList("var-1")))
        .build();
    CartItem item = new CartItem.Builder()
        .selectedVariation(OrderVariation.of(
            new ItemVariation.Builder().id("var-1").build(), "Small", null))
        .build();
    // buildUpon copies the item, and only the selected variation is swapped.
    CartItem other = item.buildUpon()
        .selectedVariation(OrderVariation.of(
            new ItemVariation.Builder().id("var-2").build(), "Large", null))
        .build();
    // Same var-1 variation as the eligible item, so only the comp event differs.
    CartItem comped = item.buildUpon()
        .addEvent(new Itemization.Event.Builder()
            .event_type(Itemization.Event.EventType.COMP).build())
        .build();

    assertTrue(discount.isItemEligible(item));
    assertFalse(discount.isItemEligible(other));
    // The comp alone makes it ineligible, since its variation still matches.
    assertFalse(discount.isItemEligible(comped));
  }
}
