/*
 * Lets Dagger fill CardEditor's currency field: injectMembers pulls one CurrencyCode from the
 * stored Provider on each call and hands it to the static injectCurrency, which writes the field
 * directly.
 */
package com.squareup.register.widgets.card;

import com.squareup.protos.common.CurrencyCode;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CardEditor_MembersInjector implements MembersInjector<CardEditor> {
  private final Provider<CurrencyCode> currencyProvider;

  public CardEditor_MembersInjector(Provider<CurrencyCode> currencyProvider) {
    this.currencyProvider = currencyProvider;
  }

  public static MembersInjector<CardEditor> create(Provider<CurrencyCode> currencyProvider) {
    return new CardEditor_MembersInjector(currencyProvider);
  }

  @Override
  public void injectMembers(CardEditor instance) {
    // The provider is read at injection time, not when this injector is created.
    injectCurrency(instance, currencyProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.widgets.card.CardEditor.currency")
  public static void injectCurrency(CardEditor instance, CurrencyCode currency) {
    instance.currency = currency;
  }
}
