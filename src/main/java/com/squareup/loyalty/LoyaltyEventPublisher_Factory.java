/*
 * Supplies LoyaltyEventPublisher instances to dependency injection. It holds three providers, and
 * on each get() it reads every provider once and passes the values to newInstance in constructor
 * order.
 */
package com.squareup.loyalty;

import com.squareup.settings.server.Features;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoyaltyEventPublisher_Factory implements Factory<LoyaltyEventPublisher> {
  private final Provider<LoyaltySettings> settingsProvider;
  /**
   * Unqualified String provider; its value becomes the publisher's identifier argument.
   */
  private final Provider<String> identifierProvider;
  private final Provider<Features> featuresProvider;

  public LoyaltyEventPublisher_Factory(Provider<LoyaltySettings> settingsProvider,
      Provider<String> identifierProvider, Provider<Features> featuresProvider) {
    this.settingsProvider = settingsProvider;
    this.identifierProvider = identifierProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public LoyaltyEventPublisher get() {
    // Providers are queried again on every call, so each get() builds a new publisher.
    return newInstance(settingsProvider.get(), identifierProvider.get(), featuresProvider.get());
  }

  public static LoyaltyEventPublisher_Factory create(Provider<LoyaltySettings> settingsProvider,
      Provider<String> identifierProvider, Provider<Features> featuresProvider) {
    return new LoyaltyEventPublisher_Factory(settingsProvider, identifierProvider, featuresProvider);
  }

  public static LoyaltyEventPublisher newInstance(LoyaltySettings settings,
      String identifier, Features features) {
    return new LoyaltyEventPublisher(settings, identifier, features);
  }
}
