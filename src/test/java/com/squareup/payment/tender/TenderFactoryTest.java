/*
 * Checks that a card-on-file tender takes its brand and last four from the customer instrument on
 * the transaction whose token it was built with.
 */
package com.squareup.payment.tender;

import static org.junit.Assert.assertEquals;

import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Cart.FeatureDetails.InstrumentDetails;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenderFactoryTest {
  @Test public void aCardOnFileTenderCarriesTheStoredCardTheSellerWasShown() {
    Transaction transaction = new Transaction();
    // One stored instrument with token card-1, which matches the second argument of
    // createCardOnFileTender below.
    transaction.setCustomer(null, null, Collections.singletonList(new InstrumentDetails.Builder()
        .instrument_token("card-1")
        .display_details(new InstrumentDetails.DisplayDetails.Builder()
            .brand(CardTender.Card.Brand.VISA).last_four("1111").build())
        .build()));
    // The transaction is the factory's ninth argument; the rest stay null.
    InstrumentTender tender = new TenderFactory(null, null, null, null, null, null, null, null,
        transaction, null, null, null, null, null, null, null, null, null, null, null)
        .createCardOnFileTender(null, "card-1", "Visa 1111").build();

    CardTender.Card card = tender.getMethod().card_tender.card;
    assertEquals(CardTender.Card.Brand.VISA, card.brand);
    // The display details' last_four becomes the card's pan_suffix.
    assertEquals("1111", card.pan_suffix);
  }
}
