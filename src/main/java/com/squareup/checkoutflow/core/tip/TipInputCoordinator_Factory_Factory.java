/*
 * Dagger factory that produces a TipInputCoordinator.Factory from a buyer locale override and a
 * money locale helper. Get() resolves both providers on each call and passes the values to
 * newInstance, which constructs a new TipInputCoordinator.Factory. create wraps the constructor
 * for generated component code, and newInstance serves callers that already hold resolved values.
 */
package com.squareup.checkoutflow.core.tip;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.money.MoneyLocaleHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TipInputCoordinator_Factory_Factory implements Factory<TipInputCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  private final Provider<MoneyLocaleHelper> moneyLocaleHelperProvider;

  public TipInputCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<MoneyLocaleHelper> moneyLocaleHelperProvider) {
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
    this.moneyLocaleHelperProvider = moneyLocaleHelperProvider;
  }

  @Override
  public TipInputCoordinator.Factory get() {
    // Providers are resolved in constructor parameter order, and no instance is cached here, so
    // every call builds a new coordinator factory.
    return newInstance(buyerLocaleOverrideProvider.get(), moneyLocaleHelperProvider.get());
  }

  public static TipInputCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<MoneyLocaleHelper> moneyLocaleHelperProvider) {
    return new TipInputCoordinator_Factory_Factory(buyerLocaleOverrideProvider, moneyLocaleHelperProvider);
  }

  /**
   * Values go positionally to the TipInputCoordinator.Factory constructor, so this order must
   * match it.
   */
  public static TipInputCoordinator.Factory newInstance(BuyerLocaleOverride buyerLocaleOverride,
      MoneyLocaleHelper moneyLocaleHelper) {
    return new TipInputCoordinator.Factory(buyerLocaleOverride, moneyLocaleHelper);
  }
}
