package com.squareup.analytics.event.v1;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.protos.client.bills.CardTender;

/**
 * A card-on-file view (a request to link a card, its success or failure), with the customer, the
 * flow it was entered from ("POST_TRANSACTION" or "CUSTOMER_PROFILE") and how the card was entered.
 */
public class CardOnFileViewEvent extends ViewEvent {
  public final String contactToken;
  /** Set only once the server has linked the card. */
  @Nullable public final String instrumentToken;
  public final String entryFlow;
  @Nullable public final CardTender.Card.EntryMethod entryMethod;

  public CardOnFileViewEvent(RegisterViewName view, String contactToken, String entryFlow,
      @Nullable CardTender.Card.EntryMethod entryMethod) {
    this(view, contactToken, null, entryFlow, entryMethod);
  }

  public CardOnFileViewEvent(RegisterViewName view, String contactToken,
      @Nullable String instrumentToken, String entryFlow,
      @Nullable CardTender.Card.EntryMethod entryMethod) {
    super(view);
    this.contactToken = contactToken;
    this.instrumentToken = instrumentToken;
    this.entryFlow = entryFlow;
    this.entryMethod = entryMethod;
  }
}
