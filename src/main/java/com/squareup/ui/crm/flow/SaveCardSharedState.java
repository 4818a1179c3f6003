package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.instruments.InstrumentSummary;

import shadow.com.squareup.Card;

/**
 * What the save-card screens have collected so far about the customer whose card is saved.
 */
public class SaveCardSharedState {
  @Nullable public String firstName;
  @Nullable public String lastName;
  @Nullable public String email;

  /** Whether the save request has answered, and whether it saved the card. */
  public boolean complete;
  public boolean success;
  /** The message the failed save showed, for the spinner screen to show again. */
  @Nullable public CharSequence failureMessage;

  @Nullable private Card card;
  @Nullable private CardData cardData;
  @Nullable private CardTender.Card.EntryMethod entryMethod;
  @Nullable private InstrumentSummary serverCardInfo;

  /** The card to save, the data the server reads it from, and how it was entered. */
  public void setCard(Card card, CardData cardData, CardTender.Card.EntryMethod entryMethod) {
    this.card = card;
    this.cardData = cardData;
    this.entryMethod = entryMethod;
  }

  public void clearCard() {
    card = null;
    cardData = null;
    entryMethod = null;
  }

  @Nullable public Card getCard() {
    return card;
  }

  @Nullable public CardData getCardData() {
    return cardData;
  }

  @Nullable public CardTender.Card.EntryMethod getEntryMethod() {
    return entryMethod;
  }

  /** The card as the server saved it on the customer. */
  public void setServerCardInfo(InstrumentSummary serverCardInfo) {
    this.serverCardInfo = serverCardInfo;
  }

  @Nullable public InstrumentSummary getServerCardInfo() {
    return serverCardInfo;
  }
}
