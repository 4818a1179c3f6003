package com.squareup.payment.tender;

import com.squareup.cardreader.StandardMessageResources;
import com.squareup.cardreader.StandardMessageResources.MessageResources;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.client.bills.Tender;

import shadow.com.squareup.Card;
import shadow.okio.ByteString;

import static com.squareup.glyph.GlyphTypeface.Glyph.CIRCLE_WARNING;

/** A chip (EMV) or contactless card tender: the reader's authorization request goes to the server. */
public class SmartCardTender extends BaseCardTender {
  private final byte[] smartCardAuthRequestData;
  private final CardTender.Card.EntryMethod entryMethod;
  private final CardTender.Card.ChipCardFallbackIndicator fallbackType;
  private final Card fallbackCard;
  private final boolean wasTenderApprovedOffline;
  /** The reader's data that captures the approved payment; null until the card approves it. */
  private byte[] smartCardCaptureArgs;
  /** The card asked for the buyer's signature. */
  private boolean signatureRequested;
  /** The server's title and text when it rejected the authorization; null otherwise. */
  private String serverErrorTitle;
  private String serverErrorMessage;

  SmartCardTender(SmartCardTenderBuilder builder) {
    super(builder);
    this.smartCardAuthRequestData = builder.smartCardAuthRequestData;
    this.entryMethod = builder.entryMethod;
    this.fallbackType = builder.getFallbackType();
    this.fallbackCard = builder.fallbackCard;
    this.wasTenderApprovedOffline = builder.wasTenderApprovedOffline();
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

  /** The chip could not be read and the card was swiped instead: no ARPC goes to the reader. */
  public boolean isFallback() {
    return fallbackType != null && fallbackType != CardTender.Card.ChipCardFallbackIndicator.NONE;
  }

  /** The card approved the payment itself (offline), so it is captured without authorizing. */
  public boolean wasTenderApprovedOffline() {
    return wasTenderApprovedOffline;
  }

  /** The reader's authorization data, which an offline approved payment is captured with. */
  public byte[] getSmartCardDataAuth() {
    return smartCardAuthRequestData;
  }

  /** The server rejected the authorization with this title and text. */
  public void setServerError(String title, String message) {
    this.serverErrorTitle = title;
    this.serverErrorMessage = message;
  }

  /**
   * What the seller sees when this tender is declined: the server's rejection text when it gave
   * one, otherwise the reader's standard message.
   */
  public MessageResources getDeclinedMessageResources(CrPaymentStandardMessage standardMessage) {
    if (serverErrorTitle != null || serverErrorMessage != null) {
      return new MessageResources(CIRCLE_WARNING, serverErrorTitle, serverErrorMessage);
    }
    return StandardMessageResources.forMessage(standardMessage);
  }

  /** The server's authorization response for the chip (ARPC); null until the server sent one. */
  public byte[] getARPC() {
    CardTender card = tender == null || tender.method == null ? null : tender.method.card_tender;
    if (card == null || card.emv == null || card.emv.read_only_arpc == null) return null;
    return card.emv.read_only_arpc.toByteArray();
  }

  /** The card asked for a signature (its cardholder verification). */
  public void setSignatureRequested() {
    signatureRequested = true;
  }

  /** The buyer signs when the card asked for it. */
  @Override public boolean askForSignature() {
    return signatureRequested;
  }
}
