/*
 * Dagger factory that supplies InflaterDelegate from EmoneyPaymentProcessingScreenModule's static
 * provideInflater; create returns one stateless shared instance.
 */
package com.squareup.checkoutflow.emoney.wiring;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import shadow.com.squareup.workflow.InflaterDelegate;

public final class EmoneyPaymentProcessingScreenModule_ProvideInflaterFactory implements Factory<InflaterDelegate> {
  @Override
  public InflaterDelegate get() {
    return provideInflater();
  }

  public static EmoneyPaymentProcessingScreenModule_ProvideInflaterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Nothing is cached: each call invokes the module again, and a null return throws a
   * NullPointerException instead of reaching the injection site.
   */
  public static InflaterDelegate provideInflater() {
    return Preconditions.checkNotNull(EmoneyPaymentProcessingScreenModule.provideInflater(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final EmoneyPaymentProcessingScreenModule_ProvideInflaterFactory INSTANCE = new EmoneyPaymentProcessingScreenModule_ProvideInflaterFactory();
  }
}
