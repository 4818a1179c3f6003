/*
 * Factory for RealPricingEngineController: get resolves the scheduler, transaction, pricing engine
 * service and features providers and builds a new controller each time. The service provider is
 * resolved afresh for each controller, so which service object a controller receives depends on
 * how that provider is scoped.
 */
package com.squareup.prices;

import com.squareup.payment.Transaction;
import com.squareup.settings.server.Features;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

public final class RealPricingEngineController_Factory implements Factory<RealPricingEngineController> {
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<Transaction> transactionProvider;
  private final Provider<PricingEngineService> pricingEngineServiceProvider;
  private final Provider<Features> featuresProvider;

  public RealPricingEngineController_Factory(Provider<Scheduler> schedulerProvider,
      Provider<Transaction> transactionProvider,
      Provider<PricingEngineService> pricingEngineServiceProvider,
      Provider<Features> featuresProvider) {
    this.schedulerProvider = schedulerProvider;
    this.transactionProvider = transactionProvider;
    this.pricingEngineServiceProvider = pricingEngineServiceProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public RealPricingEngineController get() {
    // Providers are read in constructor order; the scheduler supplied here is the one the
    // controller observes pricing results on before it changes the transaction.
    return newInstance(schedulerProvider.get(), transactionProvider.get(),
        pricingEngineServiceProvider.get(), featuresProvider.get());
  }

  public static RealPricingEngineController_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<Transaction> transactionProvider,
      Provider<PricingEngineService> pricingEngineServiceProvider,
      Provider<Features> featuresProvider) {
    return new RealPricingEngineController_Factory(schedulerProvider, transactionProvider,
        pricingEngineServiceProvider, featuresProvider);
  }

  /**
   * Direct construction path for already resolved values; get goes through it.
   */
  public static RealPricingEngineController newInstance(Scheduler scheduler, Transaction transaction,
      PricingEngineService pricingEngineService, Features features) {
    return new RealPricingEngineController(scheduler, transaction, pricingEngineService, features);
  }
}
