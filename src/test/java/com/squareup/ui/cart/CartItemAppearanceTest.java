/*
 * Builds one comped cart item and a voided copy of it. It checks the appearance chosen by the
 * top-level appearance function of RealCartEntryViewModelFactory, and the reasons read back from
 * the item's events.
 */
package com.squareup.ui.cart;

import static org.junit.Assert.assertEquals;

import com.squareup.checkout.CartItem;
import com.squareup.checkout.util.ItemizationEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartItemAppearanceTest {
  /** A cart row is struck through when voided, even if comped; a comp shows the tag glyph. */
  @Test public void voidedBeatsCompedAndTheReasonsAreTheEvents() {
    CartItem comped = new CartItem.Builder().itemName("Tea")
        .addEvent(ItemizationEvents.compEvent(null, "Regular")).build();
    // buildUpon keeps the comp event, so the voided item carries both events.
    CartItem voided = comped.buildUpon()
        .addEvent(ItemizationEvents.voidEvent(null, "Spilled")).build();

    assertEquals(Appearance.COMPED, RealCartEntryViewModelFactoryKt.appearance(comped, true));
    assertEquals(Appearance.VOIDED, RealCartEntryViewModelFactoryKt.appearance(voided, true));
    // With the second argument false, the same voided item looks DEFAULT, so that flag decides
    // whether the void is shown.
    assertEquals(Appearance.DEFAULT, RealCartEntryViewModelFactoryKt.appearance(voided, false));
    assertEquals("Spilled", voided.getVoidReason());
    assertEquals("Regular", voided.getCompReason());
  }
}
