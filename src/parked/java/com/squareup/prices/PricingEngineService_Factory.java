/*
 * Factory for PricingEngineService that holds one provider per constructor dependency. Get
 * resolves all six providers on each call and passes them to newInstance, which calls the
 * constructor, so each call to get builds a separate service object.
 */
package com.squareup.prices;

import com.squareup.cogs.Cogs;
import com.squareup.settings.server.Features;
import com.squareup.shared.pricing.engine.PricingEngine;
import com.squareup.shared.pricing.engine.clienthelpers.ItemizationDetailsLoader;
import com.squareup.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Providers are stored unresolved; nothing is fetched from them until get runs.
 */
public final class PricingEngineService_Factory implements Factory<PricingEngineService> {
  private final Provider<Clock> clockProvider;
  private final Provider<Cogs> cogsProvider;
  private final Provider<Features> featuresProvider;
  private final Provider<ItemizationDetailsLoader> detailsLoaderProvider;
  private final Provider<PricingEngine> pricingEngineProvider;
  private final Provider<Scheduler> mainSchedulerProvider;

  public PricingEngineService_Factory(Provider<Clock> clockProvider, Provider<Cogs> cogsProvider,
      Provider<Features> featuresProvider,
      Provider<ItemizationDetailsLoader> detailsLoaderProvider,
      Provider<PricingEngine> pricingEngineProvider, Provider<Scheduler> mainSchedulerProvider) {
    this.clockProvider = clockProvider;
    this.cogsProvider = cogsProvider;
    this.featuresProvider = featuresProvider;
    this.detailsLoaderProvider = detailsLoaderProvider;
    this.pricingEngineProvider = pricingEngineProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public PricingEngineService get() {
    // Values must go in constructor order: clock, cogs, features, details loader, pricing engine,
    // main scheduler. The Scheduler provider passed to this factory carries no qualifier, so
    // whatever scheduler it yields is used as the service's @Main scheduler without any check.
    return newInstance(clockProvider.get(), cogsProvider.get(), featuresProvider.get(),
        detailsLoaderProvider.get(), pricingEngineProvider.get(), mainSchedulerProvider.get());
  }

  /**
   * Static alias for the constructor, taking the same six providers in the same order.
   */
  public static PricingEngineService_Factory create(Provider<Clock> clockProvider,
      Provider<Cogs> cogsProvider, Provider<Features> featuresProvider,
      Provider<ItemizationDetailsLoader> detailsLoaderProvider,
      Provider<PricingEngine> pricingEngineProvider, Provider<Scheduler> mainSchedulerProvider) {
    return new PricingEngineService_Factory(clockProvider, cogsProvider, featuresProvider,
        detailsLoaderProvider, pricingEngineProvider, mainSchedulerProvider);
  }

  /**
   * Direct construction path for already resolved values; get goes through it.
   */
  public static PricingEngineService newInstance(Clock clock, Cogs cogs, Features features,
      ItemizationDetailsLoader detailsLoader, PricingEngine pricingEngine,
      Scheduler mainScheduler) {
    return new PricingEngineService(clock, cogs, features, detailsLoader, pricingEngine,
        mainScheduler);
  }
}
