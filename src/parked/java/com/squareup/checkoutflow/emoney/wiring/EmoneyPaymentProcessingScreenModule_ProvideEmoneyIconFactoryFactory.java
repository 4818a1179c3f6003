/*
 * Dagger factory that supplies EmoneyIconFactory by calling EmoneyPaymentProcessingScreenModule's
 * static provideEmoneyIconFactory. It has no fields, so create always returns one shared holder
 * instance.
 */
package com.squareup.checkoutflow.emoney.wiring;

import com.squareup.checkoutflow.emoney.EmoneyIconFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EmoneyPaymentProcessingScreenModule_ProvideEmoneyIconFactoryFactory implements Factory<EmoneyIconFactory> {
  @Override
  public EmoneyIconFactory get() {
    return provideEmoneyIconFactory();
  }

  public static EmoneyPaymentProcessingScreenModule_ProvideEmoneyIconFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Calls the module on every invocation, so nothing is cached here. A null result throws a
   * NullPointerException with the message shown.
   */
  public static EmoneyIconFactory provideEmoneyIconFactory() {
    return Preconditions.checkNotNull(EmoneyPaymentProcessingScreenModule.provideEmoneyIconFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final EmoneyPaymentProcessingScreenModule_ProvideEmoneyIconFactoryFactory INSTANCE = new EmoneyPaymentProcessingScreenModule_ProvideEmoneyIconFactoryFactory();
  }
}
