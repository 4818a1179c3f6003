/*
 * Dagger factory for a renderer with no dependencies. create always hands back one shared factory
 * instance, while get and newInstance each build a new renderer.
 */
package com.squareup.buyercheckout;

import dagger.internal.Factory;

public final class RealBuyerCheckoutRenderer_Factory implements Factory<RealBuyerCheckoutRenderer> {
  @Override
  public RealBuyerCheckoutRenderer get() {
    return newInstance();
  }

  public static RealBuyerCheckoutRenderer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealBuyerCheckoutRenderer newInstance() {
    return new RealBuyerCheckoutRenderer();
  }

  /**
   * The JVM initializes this holder on first access, so the shared factory is created lazily on
   * the first create call.
   */
  private static final class InstanceHolder {
    private static final RealBuyerCheckoutRenderer_Factory INSTANCE = new RealBuyerCheckoutRenderer_Factory();
  }
}
