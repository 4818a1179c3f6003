/*
 * Lets Dagger fill three PanEditor fields, giftCards, currency and features, each from its own
 * Provider. injectMembers reads each provider once per call and passes the value to a static
 * setter that writes the field directly.
 */
package com.squareup.register.widgets.card;

import com.squareup.giftcard.GiftCards;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.settings.server.Features;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only the providers, and caches no field values between injections.
 */
public final class PanEditor_MembersInjector implements MembersInjector<PanEditor> {
  private final Provider<GiftCards> giftCardsProvider;

  private final Provider<CurrencyCode> currencyProvider;

  private final Provider<Features> featuresProvider;

  public PanEditor_MembersInjector(
      Provider<GiftCards> giftCardsProvider,
      Provider<CurrencyCode> currencyProvider,
      Provider<Features> featuresProvider) {
    this.giftCardsProvider = giftCardsProvider;
    this.currencyProvider = currencyProvider;
    this.featuresProvider = featuresProvider;
  }

  public static MembersInjector<PanEditor> create(
      Provider<GiftCards> giftCardsProvider,
      Provider<CurrencyCode> currencyProvider,
      Provider<Features> featuresProvider) {
    return new PanEditor_MembersInjector(giftCardsProvider, currencyProvider, featuresProvider);
  }

  @Override
  public void injectMembers(PanEditor instance) {
    // Fields are written in the order gift cards, currency, features, so a provider that throws
    // leaves the later fields unset.
    injectGiftCards(instance, giftCardsProvider.get());
    injectCurrency(instance, currencyProvider.get());
    injectFeatures(instance, featuresProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.widgets.card.PanEditor.giftCards")
  public static void injectGiftCards(PanEditor instance, GiftCards giftCards) {
    // Writes the field with no null check, so a null from the provider is stored as is.
    instance.giftCards = giftCards;
  }

  @InjectedFieldSignature("com.squareup.register.widgets.card.PanEditor.currency")
  public static void injectCurrency(PanEditor instance, CurrencyCode currency) {
    instance.currency = currency;
  }

  @InjectedFieldSignature("com.squareup.register.widgets.card.PanEditor.features")
  public static void injectFeatures(PanEditor instance, Features features) {
    instance.features = features;
  }
}
