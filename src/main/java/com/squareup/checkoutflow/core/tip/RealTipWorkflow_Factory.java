/*
 * Dagger factory that builds a RealTipWorkflow from the currency code, money locale helper,
 * device, feature flags and analytics. The five providers are stored at construction. Each get()
 * resolves all of them and hands them to newInstance, which calls the workflow constructor. create
 * mirrors the constructor for generated component code, and newInstance lets callers pass resolved
 * values without providers.
 */
package com.squareup.checkoutflow.core.tip;

import com.squareup.analytics.Analytics;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealTipWorkflow_Factory implements Factory<RealTipWorkflow> {
  private final Provider<CurrencyCode> currencyCodeProvider;

  private final Provider<MoneyLocaleHelper> moneyLocaleHelperProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<Analytics> analyticsProvider;

  public RealTipWorkflow_Factory(
      Provider<CurrencyCode> currencyCodeProvider,
      Provider<MoneyLocaleHelper> moneyLocaleHelperProvider, Provider<Device> deviceProvider,
      Provider<Features> featuresProvider, Provider<Analytics> analyticsProvider) {
    this.currencyCodeProvider = currencyCodeProvider;
    this.moneyLocaleHelperProvider = moneyLocaleHelperProvider;
    this.deviceProvider = deviceProvider;
    this.featuresProvider = featuresProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public RealTipWorkflow get() {
    // All five dependencies are fetched eagerly on every call, in the order the RealTipWorkflow
    // constructor expects them, and a new workflow is returned each time.
    return newInstance(currencyCodeProvider.get(), moneyLocaleHelperProvider.get(), deviceProvider.get(), featuresProvider.get(), analyticsProvider.get());
  }

  public static RealTipWorkflow_Factory create(Provider<CurrencyCode> currencyCodeProvider,
      Provider<MoneyLocaleHelper> moneyLocaleHelperProvider, Provider<Device> deviceProvider,
      Provider<Features> featuresProvider, Provider<Analytics> analyticsProvider) {
    return new RealTipWorkflow_Factory(currencyCodeProvider, moneyLocaleHelperProvider, deviceProvider, featuresProvider, analyticsProvider);
  }

  /**
   * Argument order here must stay in step with the RealTipWorkflow constructor, because values are
   * passed positionally.
   */
  public static RealTipWorkflow newInstance(CurrencyCode currencyCode,
      MoneyLocaleHelper moneyLocaleHelper, Device device, Features features, Analytics analytics) {
    return new RealTipWorkflow(currencyCode, moneyLocaleHelper, device, features, analytics);
  }
}
