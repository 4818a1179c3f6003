package com.squareup.log;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/** Gives each EMV payment on a reader a session id, kept from its start until it ends. */
@SingleIn(AppScope.class)
public class ReaderSessionIds implements CardReaderHub.CardReaderAttachListener {
  private final Map<CardReaderId, String> emvPaymentSessionIds = new HashMap<>();

  @Inject public ReaderSessionIds() {
  }

  public void onEmvPaymentStarted(CardReaderId cardReaderId) {
    emvPaymentSessionIds.put(cardReaderId, UUID.randomUUID().toString());
  }

  public void onEmvPaymentTerminated(CardReaderId cardReaderId) {
    emvPaymentSessionIds.remove(cardReaderId);
  }

  @Override public void onCardReaderAdded(CardReader cardReader) {
  }

  /** A reader that goes away ends its EMV payment session. */
  @Override public void onCardReaderRemoved(CardReader cardReader) {
    emvPaymentSessionIds.remove(cardReader.getId());
  }

  /** The session id of the reader's running EMV payment, or null. */
  public String getEmvPaymentSessionId(CardReaderId cardReaderId) {
    return emvPaymentSessionIds.get(cardReaderId);
  }
}
