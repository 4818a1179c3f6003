/*
 * Factory for the itemization details loader: both get and the static provide method call the
 * module's provider method and throw with the stated message if it returns null.
 */
package com.squareup.prices;

import com.squareup.shared.pricing.engine.clienthelpers.ItemizationDetailsLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PricingEngineModule_ProvideItemizationDetailsLoaderFactory implements Factory<ItemizationDetailsLoader> {
  @Override
  public ItemizationDetailsLoader get() {
    return provideItemizationDetailsLoader();
  }

  public static PricingEngineModule_ProvideItemizationDetailsLoaderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ItemizationDetailsLoader provideItemizationDetailsLoader() {
    return Preconditions.checkNotNull(PricingEngineModule.provideItemizationDetailsLoader(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder idiom: the single factory instance is built when create first touches this class, and
   * every later create returns that same instance.
   */
  private static final class InstanceHolder {
    private static final PricingEngineModule_ProvideItemizationDetailsLoaderFactory INSTANCE = new PricingEngineModule_ProvideItemizationDetailsLoaderFactory();
  }
}
