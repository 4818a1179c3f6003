/*
 * Exposes the enabled module's NativeLoggingEnabled value as a Factory. get() boxes the true the
 * module returns, and create() hands out one shared stateless instance.
 */
package com.squareup.cardreader;

import dagger.internal.Factory;

public final class CardReaderNativeLoggingEnabledModule_ProvideNativeLoggingEnabledFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideNativeLoggingEnabled();
  }

  public static CardReaderNativeLoggingEnabledModule_ProvideNativeLoggingEnabledFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideNativeLoggingEnabled() {
    return CardReaderNativeLoggingEnabledModule.provideNativeLoggingEnabled();
  }

  /**
   * The holder class delays creating INSTANCE until create() first touches it, following Java's
   * class initialization rules.
   */
  private static final class InstanceHolder {
    private static final CardReaderNativeLoggingEnabledModule_ProvideNativeLoggingEnabledFactory INSTANCE = new CardReaderNativeLoggingEnabledModule_ProvideNativeLoggingEnabledFactory();
  }
}
