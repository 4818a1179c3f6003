/*
 * Dagger factory for the nullable reader-address string from SpeCardReaderModule. It keeps no
 * state, so create returns one lazily built shared instance, and no null check is applied because
 * the binding may be null.
 */
package com.squareup.cardreader.squid.common;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

public final class SpeCardReaderModule_ProvideCardReaderAddressFactory implements Factory<String> {
  @Override
  @Nullable
  public String get() {
    return provideCardReaderAddress();
  }

  public static SpeCardReaderModule_ProvideCardReaderAddressFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Nullable
  public static String provideCardReaderAddress() {
    return SpeCardReaderModule.provideCardReaderAddress();
  }

  private static final class InstanceHolder {
    private static final SpeCardReaderModule_ProvideCardReaderAddressFactory INSTANCE = new SpeCardReaderModule_ProvideCardReaderAddressFactory();
  }
}
