package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderHub;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Ties a card reader attach listener to a mortar scope: the listener hears the hub while the scope
 * lives and is removed when the scope exits.
 */
public class CardReaderHubScoper {
  private final CardReaderHub cardReaderHub;

  @Inject public CardReaderHubScoper(CardReaderHub cardReaderHub) {
    this.cardReaderHub = cardReaderHub;
  }

  public void scopeAttachListener(MortarScope scope,
      final CardReaderHub.CardReaderAttachListener listener) {
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
        cardReaderHub.addCardReaderAttachListener(listener);
      }

      @Override public void onExitScope() {
        cardReaderHub.removeCardReaderAttachListener(listener);
      }
    });
  }
}
