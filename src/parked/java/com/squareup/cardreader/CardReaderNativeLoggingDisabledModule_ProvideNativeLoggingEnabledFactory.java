/*
 * Exposes the disabled module's NativeLoggingEnabled value as a Factory. get() boxes the false the
 * module returns, and create() hands out one shared stateless instance.
 */
package com.squareup.cardreader;

import dagger.internal.Factory;

public final class CardReaderNativeLoggingDisabledModule_ProvideNativeLoggingEnabledFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideNativeLoggingEnabled();
  }

  public static CardReaderNativeLoggingDisabledModule_ProvideNativeLoggingEnabledFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideNativeLoggingEnabled() {
    return CardReaderNativeLoggingDisabledModule.provideNativeLoggingEnabled();
  }

  /**
   * The holder class delays creating INSTANCE until create() first touches it, following Java's
   * class initialization rules.
   */
  private static final class InstanceHolder {
    private static final CardReaderNativeLoggingDisabledModule_ProvideNativeLoggingEnabledFactory INSTANCE = new CardReaderNativeLoggingDisabledModule_ProvideNativeLoggingEnabledFactory();
  }
}
