package com.squareup.ui.activity;

import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.ui.NfcProcessor;

import javax.inject.Inject;

import shadow.com.squareup.Card;
import shadow.mortar.MortarScope;

/** Starts a search of payments by card from the activity applet. */
public interface ActivitySearchPaymentStarter {
  /** What a card read for the search comes to, told to the activity list. */
  interface SearchListener {
    void onCardInserted();

    void onCardRemoved();

    void onInstrumentSearch(GetBillsRequest.InstrumentSearch instrument);

    void onCardError();

    void onPaymentTerminatedDueToSwipe(Card card);

    void onCardRemovedDuringPayment();

    void onCardMustBeReInserted();

    /** A contactless reader is waiting for a card. */
    void onSearching();

    void onFieldTimeout();

    void onPaymentTerminated(CrPaymentStandardMessage paymentStandardMessage);
  }

  /** Tells {@code listener} and {@code errorHandler} of the card reads while {@code scope} lives. */
  void register(MortarScope scope, SearchListener listener,
      NfcProcessor.NfcErrorHandler errorHandler);

  /** Lets contactless readers wait for a card to search by. */
  void enableContactlessField();

  void disableContactlessField();

  /** For apps without an activity applet: no search is started. */
  class NoActivitySearchPaymentStarter implements ActivitySearchPaymentStarter {
    @Inject public NoActivitySearchPaymentStarter() {
    }

    @Override public void register(MortarScope scope, SearchListener listener,
        NfcProcessor.NfcErrorHandler errorHandler) {
    }

    @Override public void enableContactlessField() {
    }

    @Override public void disableContactlessField() {
    }
  }
}
