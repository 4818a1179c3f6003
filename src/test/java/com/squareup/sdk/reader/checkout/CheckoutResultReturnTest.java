/*
 * Builds a CheckoutResult whose card details are converted from a card tender proto by
 * ReaderSdkConversionUtils. It writes that result into an Intent and sends the Intent through a
 * Parcel round trip, the way a result intent crosses between activities. Reading it back with
 * readCheckoutResultFromIntent must keep the ids, creation time, total and card details that came
 * from the proto.
 */
package com.squareup.sdk.reader.checkout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.squareup.protos.client.bills.CardTender;
import com.squareup.sdk.reader.ReaderSdkConversionUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A finished checkout travels back from the SDK's activity in the result intent; what the app's
 * callback then reads (SquareSdk: card brand, last four digits, authorization code, total,
 * client transaction id) must be what the server's card tender said.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutResultReturnTest {

  @Test public void cardPaymentReachesTheAppThroughTheResultIntent() {
    // Only brand, last four digits, EMV entry and authorization code are set on the proto, and
    // each one is checked after the round trip.
    CardTender cardTender = new CardTender.Builder()
        .card(new CardTender.Card.Builder()
            .brand(CardTender.Card.Brand.VISA)
            .pan_suffix("1111")
            .entry_method(CardTender.Card.EntryMethod.EMV)
            .build())
        .read_only_authorization(
            new CardTender.ReadOnlyAuthorization.Builder().authorization_code("A1B2C3").build())
        .build();
    Money total = new Money(1250, CurrencyCode.USD);
    // A fixed timestamp, so equality after the trip shows the time survives to the millisecond.
    Date createdAt = new Date(1_700_000_000_000L);
    // Card, entry method and receipt details are each converted from the proto on their own, then
    // combined into one TenderCardDetails.
    TenderCardDetails cardDetails = TenderCardDetails.newBuilder(
        ReaderSdkConversionUtils.from(cardTender.card),
        ReaderSdkConversionUtils.from(cardTender.card.entry_method),
        ReaderSdkConversionUtils.from(cardTender)).build();
    CheckoutResult sent = CheckoutResult.newBuilder("L1", total, "client-tx-7")
        .transactionId("tx-7")
        .createdAt(createdAt)
        .addTender(Tender.newCardTenderBuilder("tender-1", total, cardDetails)
            .createdAt(createdAt)
            .build())
        .build();

    // The SDK's activity puts the result into its result intent, which crosses as a parcel.
    Intent data = new Intent();
    CheckoutResultParcelable.writeCheckoutResultToIntent(sent, data);
    Parcel parcel = Parcel.obtain();
    data.writeToParcel(parcel, 0);
    // The parcel is rewound before reading; without this, createFromParcel would start after the
    // written data.
    parcel.setDataPosition(0);
    Intent returned = Intent.CREATOR.createFromParcel(parcel);
    // The extras hold the SDK's own parcelable type, so they need its class loader to unmarshal
    // when read.
    returned.setExtrasClassLoader(CheckoutResultParcelable.class.getClassLoader());
    parcel.recycle();

    CheckoutResult received = CheckoutResultParcelable.readCheckoutResultFromIntent(returned);

    assertEquals("tx-7", received.getTransactionId());
    assertEquals(createdAt, received.getCreatedAt());
    TenderCardDetails details = received.getTenders().iterator().next().getCardDetails();
    assertEquals(Card.Brand.VISA, details.getCard().getBrand());
    assertEquals("1111", details.getCard().getLastFourDigits());
    // The proto's EMV entry method comes back as CHIP.
    assertEquals(TenderCardDetails.EntryMethod.CHIP, details.getEntryMethod());
    assertEquals("A1B2C3", details.getCardReceiptDetails().getAuthorizationCode());
    // This is the 1250 total given to the result builder, which the tender also carries.
    assertEquals(1250, received.getTotalMoney().getAmount());
    assertEquals("client-tx-7", received.getTransactionClientId());
  }
}
