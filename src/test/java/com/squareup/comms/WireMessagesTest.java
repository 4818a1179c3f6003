/*
 * Exercises Wire-generated messages. It checks the exact bytes of an encoded Money and round-trips
 * a Bill and an Envelope-wrapped DisplayCart through their adapters and MessageWrapper. It also
 * covers required-field checks on decode and on build, the exception for an unlisted enum value,
 * and populateDefaults on an account status. The equality checks rely on Wire messages comparing
 * by field values.
 */
package com.squareup.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.comms.protos.buyer.MessageReceived;
import com.squareup.comms.protos.buyer.OnTender;
import com.squareup.comms.protos.common.TenderType;
import com.squareup.comms.protos.seller.DisplayCart;
import com.squareup.comms.protos.seller.DisplayItem;
import com.squareup.comms.protos.seller.Tax;
import com.squareup.comms.protos.wrapper.Envelope;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.User;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;

/** Wire messages the SDK sends and receives: encode, decode, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class WireMessagesTest {
  @Test public void moneyRoundTrip() throws Exception {
    Money money = new Money(1050L, CurrencyCode.EUR);
    // Worked bytes: key for tag 1 varint is (1 << 3) | 0 = 0x08; 1050 = 0x41a splits into 0x1a
    // with the continue bit (0x9a) then 8 (0x08). Key for tag 2 is 0x10; 978 splits into 0x52 |
    // 0x80 = 0xd2 then 7.
    byte[] bytes = Money.ADAPTER.encode(money);
    // amount 1050 (tag 1, varint) and EUR = 978 (tag 2, varint)
    assertEquals("08 9a 08 10 d2 07", hex(bytes));
    Money decoded = Money.ADAPTER.decode(bytes);
    assertEquals(money, decoded);
    // an unset currency reads as the declared default
    assertEquals(CurrencyCode.USD, Money.DEFAULT_CURRENCY_CODE);
  }

  /**
   * Covers nested messages, a repeated field and an IdPair with one side unset.
   */
  @Test public void billRoundTrip() throws Exception {
    Money total = new Money(2500L, CurrencyCode.USD);
    Bill bill = new Bill.Builder()
        .bill_id_pair(new IdPair(null, "client-bill-1"))
        .cart(new Cart.Builder()
            .amounts(new Cart.Amounts.Builder().total_money(total).tip_money(new Money(300L, CurrencyCode.USD)).build())
            .build())
        .tender(Collections.singletonList(new Tender.Builder()
            .type(Tender.Type.CASH)
            .tender_id_pair(new IdPair("server-tender-9", "client-tender-1"))
            .amounts(new Tender.Amounts.Builder().total_money(total).build())
            .build()))
        .build();
    Bill decoded = Bill.ADAPTER.decode(Bill.ADAPTER.encode(bill));
    assertEquals(bill, decoded);
    assertEquals("client-bill-1", decoded.bill_id_pair.client_id);
    // IdPair's first argument is the server id; leaving it null means nothing is written, and it
    // decodes as null rather than as an empty string.
    assertNull(decoded.bill_id_pair.server_id);
    assertEquals(Tender.Type.CASH, decoded.tender.get(0).type);
    // Wire exposes scalar fields boxed, so the expected value is a Long, not a primitive.
    assertEquals(Long.valueOf(300L), decoded.cart.amounts.tip_money.amount);
  }

  @Test public void commsMessageThroughTheEnvelope() throws Exception {
    DisplayCart cart = new DisplayCart.Builder()
        .items(Collections.singletonList(new DisplayItem.Builder()
            .name("Ride")
            .price("$12.00")
            .taxes(Collections.singletonList(new Tax.Builder().name("VAT").amount("$1.20").build()))
            .build()))
        .total_amount(1320L)
        .offline_mode(false)
        .build();
    // The envelope records the payload's class name next to its bytes, as the assertion below
    // checks.
    Envelope envelope = MessageWrapper.wrap(cart, "uuid-1");
    assertEquals(DisplayCart.class.getName(), envelope.message_name);
    // Encoding and decoding the envelope stands in for its trip across the bus before unwrapping.
    Envelope received = Envelope.ADAPTER.decode(Envelope.ADAPTER.encode(envelope));
    Message unwrapped = MessageWrapper.unwrap(received);
    assertEquals(cart, unwrapped);
    assertEquals("VAT", ((DisplayCart) unwrapped).items.get(0).taxes.get(0).name);
  }

  @Test public void missingRequiredField() throws Exception {
    // MessageReceived's received_message_string is required: empty bytes do not decode
    try {
      // No bytes means no fields at all, so the required field is missing and decode throws an
      // IllegalStateException whose message names it.
      MessageReceived.ADAPTER.decode(new byte[0]);
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(expected.getMessage(), expected.getMessage().contains("received_message_string"));
    }
    // and a builder of the tree's own OnTender with only some of its required fields set does not build
    try {
      // Only two required fields are set; the build fails, naming prompt_offline_mode among the
      // missing ones.
      new OnTender.Builder().is_card_present(true).prompt_amount(100L).build();
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(expected.getMessage(), expected.getMessage().contains("prompt_offline_mode"));
    }
  }

  @Test public void anUnlistedTenderTypeIsAnUnknownConstant() throws Exception {
    // a newer peer's tender type 7 is reported as the unknown constant a message keeps as an
    // unknown field, not as a failure of the whole message
    try {
      TenderType.ADAPTER.decode(new byte[] {7});
      fail();
    } catch (ProtoAdapter.EnumConstantNotFoundException expected) {
      // The exception carries the raw decoded number, so a caller can keep it as an unknown value.
      assertEquals(7, expected.value);
    }
  }

  @Test public void accountStatusPopulatesDeclaredDefaults() {
    // the log-in cache reads the account status through populateDefaults(): user.impersonating
    // and user.mcc declare defaults, user.name does not
    AccountStatusResponse status = new AccountStatusResponse.Builder()
        .user(new User.Builder().name("Cab Co").build())
        .build();
    // impersonating and mcc come back as false and 0; name keeps its set value and email, with no
    // declared default, stays null.
    AccountStatusResponse populated = status.populateDefaults();
    assertEquals(Boolean.FALSE, populated.user.impersonating);
    assertEquals(Integer.valueOf(0), populated.user.mcc);
    assertEquals("Cab Co", populated.user.name);
    assertNull(populated.user.email);
    // When no default is left to fill, populateDefaults returns the same instance rather than a
    // copy.
    assertSame(populated, populated.populateDefaults());
  }

  private static String hex(byte[] bytes) {
    StringBuilder result = new StringBuilder();
    // Joins the bytes as space-separated two-digit lowercase hex. Formatter adds 256 to a negative
    // Byte for %x, so 0x9a prints as "9a" and not as a sign-extended value.
    for (byte b : bytes) result.append(result.length() == 0 ? "" : " ").append(String.format("%02x", b));
    return result.toString();
  }
}
