package com.squareup.payment.tender;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.client.bills.Tender;

import shadow.com.squareup.Card;
import shadow.okio.ByteString;

/** A chip (EMV) or contactless card tender: the reader's authorization request goes to the server. */
public class SmartCardTender extends BaseCardTender {
  private final byte[] smartCardAuthRequestData;
  private final CardTender.Card.EntryMethod entryMethod;
  private final CardTender.Card.ChipCardFallbackIndicator fallbackType;
  private final Card fallbackCard;
  /** The reader's data that captures the approved payment; null until the card approves it. */
  private byte[] smartCardCaptureArgs;

  SmartCardTender(SmartCardTenderBuilder builder) {
    super(builder);
    this.smartCardAuthRequestData = builder.smartCardAuthRequestData;
    this.entryMethod = builder.entryMethod;
    this.fallbackType = builder.getFallbackType();
    this.fallbackCard = builder.fallbackCard;
  }

  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder()
        .card_tender(new CardTender.Builder()
            .card(new CardTender.Card.Builder()
                .entry_method(entryMethod)
                .chip_card_fallback_indicator(fallbackType)
                .build())
            .build())
        .build();
  }

  /** The reader's encrypted authorization request, as a smart card reader sends it. */
  @Override public PaymentInstrument getPaymentInstrument() {
    ByteString authData =
        smartCardAuthRequestData == null ? null : ByteString.of(smartCardAuthRequestData);
    return new PaymentInstrument.Builder()
        .card_data(new CardData.Builder()
            .reader_type(CardData.ReaderType.R12)
            .r12_card(new CardData.R12Card(authData, null))
            .build())
        .build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.CARD;
  }

  /** The swiped card when the chip could not be read; otherwise a card the reader has not named. */
  @Override public Card getCard() {
    return fallbackCard != null ? fallbackCard : new Card.Builder().build();
  }

  public boolean hasSmartCardCaptureArgs() {
    return smartCardCaptureArgs != null;
  }

  public void setSmartCardCaptureArgs(byte[] smartCardCaptureArgs) {
    this.smartCardCaptureArgs = smartCardCaptureArgs;
  }
}
