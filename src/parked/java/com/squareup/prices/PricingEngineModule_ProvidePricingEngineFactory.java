/*
 * Factory for the pricing engine: get reads analytics and clock from their providers on each call,
 * then hands them to the module's provider method and throws if that method returns null.
 */
package com.squareup.prices;

import com.squareup.analytics.Analytics;
import com.squareup.shared.pricing.engine.PricingEngine;
import com.squareup.util.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PricingEngineModule_ProvidePricingEngineFactory implements Factory<PricingEngine> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Clock> clockProvider;

  public PricingEngineModule_ProvidePricingEngineFactory(Provider<Analytics> analyticsProvider,
      Provider<Clock> clockProvider) {
    this.analyticsProvider = analyticsProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PricingEngine get() {
    return providePricingEngine(analyticsProvider.get(), clockProvider.get());
  }

  public static PricingEngineModule_ProvidePricingEngineFactory create(
      Provider<Analytics> analyticsProvider, Provider<Clock> clockProvider) {
    return new PricingEngineModule_ProvidePricingEngineFactory(analyticsProvider, clockProvider);
  }

  /**
   * Static entry point for callers that already hold both values; it skips the providers but keeps
   * the same null check.
   */
  public static PricingEngine providePricingEngine(Analytics analytics, Clock clock) {
    return Preconditions.checkNotNull(PricingEngineModule.providePricingEngine(analytics, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
