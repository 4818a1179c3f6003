/*
 * Dagger factory for the InflaterDelegate supplied by the companion object of
 * EmoneyPaymentProcessingScreenDarkModule. It holds no state: get and provideInflater both call
 * the companion's method and reject a null result with a NullPointerException through
 * Preconditions.checkNotNull.
 */
package com.squareup.checkoutflow.emoney;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import shadow.com.squareup.workflow.InflaterDelegate;

public final class EmoneyPaymentProcessingScreenDarkModule_Companion_ProvideInflaterFactory implements Factory<InflaterDelegate> {
  @Override
  public InflaterDelegate get() {
    return provideInflater();
  }

  public static EmoneyPaymentProcessingScreenDarkModule_Companion_ProvideInflaterFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static InflaterDelegate provideInflater() {
    return Preconditions.checkNotNull(EmoneyPaymentProcessingScreenDarkModule.Companion.provideInflater(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class delays creating the shared instance until create is first called, and class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final EmoneyPaymentProcessingScreenDarkModule_Companion_ProvideInflaterFactory INSTANCE = new EmoneyPaymentProcessingScreenDarkModule_Companion_ProvideInflaterFactory();
  }
}
