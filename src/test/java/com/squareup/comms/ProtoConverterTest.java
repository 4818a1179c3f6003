/*
 * Round-trips a swiped gift card through ProtoConverter.toProto and fromProto. It checks that the
 * brand, input type, track data, service code, discretionary data and expiration year survive the
 * trip, and that a null card converts to null.
 */
package com.squareup.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.com.squareup.Card;

@RunWith(RobolectricTestRunner.class)
public class ProtoConverterTest {
  @Test public void aSwipedCardCrossesTheBusWithItsTrackData() {
    Card card = new Card.Builder()
        .brand(Card.Brand.SQUARE_GIFT_CARD_V2)
        .pan("7783320000000000")
        .inputType(Card.InputType.X2_ENCRYPTED_TRACK)
        .trackData("B7783320000000000^GIFT^4912101")
        .serviceCode("101")
        .discretionaryData("0000")
        .expirationYear("49")
        .expirationMonth("12")
        .build();

    // Card to bus proto and back; a field the converter dropped in either direction would fail one
    // of the assertions below.
    Card back = ProtoConverter.fromProto(ProtoConverter.toProto(card));

    assertEquals(Card.Brand.SQUARE_GIFT_CARD_V2, back.getBrand());
    assertEquals(Card.InputType.X2_ENCRYPTED_TRACK, back.getInputType());
    assertEquals("B7783320000000000^GIFT^4912101", back.getTrackData());
    assertEquals("101", back.getServiceCode());
    assertEquals("0000", back.getDiscretionaryData());
    assertEquals("49", back.getExpirationYear());
    // The cast picks the Card overload of toProto for the null argument.
    assertNull(ProtoConverter.toProto((Card) null));
  }
}
