/*
 * Checks that a credit-card builder given a card made from a typed-in PAN builds a tender whose
 * entry method is KEYED.
 */
package com.squareup.payment.tender;

import static org.junit.Assert.assertEquals;

import com.squareup.protos.client.bills.CardTender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.com.squareup.Card;

@RunWith(RobolectricTestRunner.class)
public class MagStripeTenderTest {
  @Test public void aTypedInCardIsSentAsKeyed() {
    // All twenty factory arguments are null, and this path still builds without them.
    MagStripeTenderBuilder builder = new TenderFactory(null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null)
        .createCreditCard();
    builder.setCard(Card.createFromPAN("4111 1111 1111 1111"));

    assertEquals(CardTender.Card.EntryMethod.KEYED,
        builder.build().getMethod().card_tender.card.entry_method);
  }
}
