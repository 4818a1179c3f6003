/*
 * Checks how a smart-card tender's decline message and ARPC change once the server answers.
 */
package com.squareup.payment.tender;

import static com.squareup.cardreader.lcr.CrPaymentStandardMessage.CR_PAYMENT_STD_MSG_DECLINED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.cardreader.StandardMessageResources.MessageResources;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Tender;
import com.squareup.sdk.reader.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shadow.okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class SmartCardTenderTest {
  @Test public void declineShowsTheServersTextOverTheReadersAndTheArpcIsTheServers() {
    SmartCardTender tender = new TenderFactory(null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null)
        .createSmartCard().build();

    // Before any server error, the decline text comes from the reader's standard message as a
    // string resource id, with no localized title.
    MessageResources reader = tender.getDeclinedMessageResources(CR_PAYMENT_STD_MSG_DECLINED);
    assertEquals(R.string.reader_warning_payment_declined_title, reader.titleId);
    assertNull(reader.localizedTitle);
    // No server tender is set yet, so there is no ARPC.
    assertNull(tender.getARPC());

    // The second argument is what the decline then shows as its localized message, in place of the
    // reader's text.
    tender.setServerError("Declined", "Insufficient funds");
    assertEquals("Insufficient funds",
        tender.getDeclinedMessageResources(CR_PAYMENT_STD_MSG_DECLINED).localizedMessage);

    // The ARPC is taken from the emv read_only_arpc of the server's card tender and comes back as
    // a plain byte array equal to it.
    tender.setTender(new Tender.Builder().method(new Tender.Method.Builder()
        .card_tender(new CardTender.Builder().emv(new CardTender.Emv.Builder()
            .read_only_arpc(ByteString.of((byte) 0x8a, (byte) 0x30)).build()).build())
        .build()).build());
    assertArrayEquals(new byte[] {(byte) 0x8a, 0x30}, tender.getARPC());
  }
}
