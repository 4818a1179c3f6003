/*
 * Dagger factory that builds a RealBuyerCheckoutScreenWorkflowStarter from a launcher and a
 * renderer, both looked up through providers. Construction and create only store the providers.
 * Each get resolves both and builds a new starter, so any sharing of the launcher or renderer
 * comes from how those providers are bound, not from this factory.
 */
package com.squareup.buyercheckout;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealBuyerCheckoutScreenWorkflowStarter_Factory implements Factory<RealBuyerCheckoutScreenWorkflowStarter> {
  private final Provider<BuyerCheckoutLauncher> launcherProvider;

  private final Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider;

  public RealBuyerCheckoutScreenWorkflowStarter_Factory(
      Provider<BuyerCheckoutLauncher> launcherProvider,
      Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider) {
    this.launcherProvider = launcherProvider;
    this.buyerCheckoutRendererProvider = buyerCheckoutRendererProvider;
  }

  @Override
  public RealBuyerCheckoutScreenWorkflowStarter get() {
    // The launcher is resolved before the renderer, matching the starter's constructor order.
    return newInstance(launcherProvider.get(), buyerCheckoutRendererProvider.get());
  }

  public static RealBuyerCheckoutScreenWorkflowStarter_Factory create(
      Provider<BuyerCheckoutLauncher> launcherProvider,
      Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider) {
    return new RealBuyerCheckoutScreenWorkflowStarter_Factory(launcherProvider, buyerCheckoutRendererProvider);
  }

  public static RealBuyerCheckoutScreenWorkflowStarter newInstance(BuyerCheckoutLauncher launcher,
      BuyerCheckoutRenderer buyerCheckoutRenderer) {
    return new RealBuyerCheckoutScreenWorkflowStarter(launcher, buyerCheckoutRenderer);
  }
}
