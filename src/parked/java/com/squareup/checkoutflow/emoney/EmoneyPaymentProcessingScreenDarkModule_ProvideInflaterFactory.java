/*
 * Dagger factory for the InflaterDelegate from EmoneyPaymentProcessingScreenDarkModule's static
 * provideInflater. It is stateless, so create always returns one shared instance. Each get calls
 * the module method afresh and throws a NullPointerException if it returns null.
 */
package com.squareup.checkoutflow.emoney;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import shadow.com.squareup.workflow.InflaterDelegate;

public final class EmoneyPaymentProcessingScreenDarkModule_ProvideInflaterFactory implements Factory<InflaterDelegate> {
  @Override
  public InflaterDelegate get() {
    return provideInflater();
  }

  public static EmoneyPaymentProcessingScreenDarkModule_ProvideInflaterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InflaterDelegate provideInflater() {
    return Preconditions.checkNotNull(EmoneyPaymentProcessingScreenDarkModule.provideInflater(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final EmoneyPaymentProcessingScreenDarkModule_ProvideInflaterFactory INSTANCE = new EmoneyPaymentProcessingScreenDarkModule_ProvideInflaterFactory();
  }
}
