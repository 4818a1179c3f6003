/*
 * Dagger factory that builds a RealBuyerCheckoutV2Workflow from the same two dependencies as the
 * screen workflow starter: a BuyerCheckoutLauncher and a BuyerCheckoutRenderer. Providers are
 * stored at construction and resolved only inside get. Each get therefore yields a new workflow.
 * newInstance gives a direct construction path for already-resolved values.
 */
package com.squareup.buyercheckout;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealBuyerCheckoutV2Workflow_Factory implements Factory<RealBuyerCheckoutV2Workflow> {
  private final Provider<BuyerCheckoutLauncher> buyerCheckoutLauncherProvider;

  private final Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider;

  public RealBuyerCheckoutV2Workflow_Factory(
      Provider<BuyerCheckoutLauncher> buyerCheckoutLauncherProvider,
      Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider) {
    this.buyerCheckoutLauncherProvider = buyerCheckoutLauncherProvider;
    this.buyerCheckoutRendererProvider = buyerCheckoutRendererProvider;
  }

  @Override
  public RealBuyerCheckoutV2Workflow get() {
    // Both providers are called on each get. A launcher binding that is unscoped would give each
    // workflow its own launcher.
    return newInstance(buyerCheckoutLauncherProvider.get(), buyerCheckoutRendererProvider.get());
  }

  public static RealBuyerCheckoutV2Workflow_Factory create(
      Provider<BuyerCheckoutLauncher> buyerCheckoutLauncherProvider,
      Provider<BuyerCheckoutRenderer> buyerCheckoutRendererProvider) {
    return new RealBuyerCheckoutV2Workflow_Factory(buyerCheckoutLauncherProvider, buyerCheckoutRendererProvider);
  }

  public static RealBuyerCheckoutV2Workflow newInstance(BuyerCheckoutLauncher buyerCheckoutLauncher,
      BuyerCheckoutRenderer buyerCheckoutRenderer) {
    return new RealBuyerCheckoutV2Workflow(buyerCheckoutLauncher, buyerCheckoutRenderer);
  }
}
