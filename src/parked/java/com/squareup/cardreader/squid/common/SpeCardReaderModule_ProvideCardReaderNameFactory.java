/*
 * Dagger factory for the nullable reader-name string from SpeCardReaderModule. Being stateless, it
 * is shared through a lazily initialised holder, and the null the module returns passes through
 * unchecked.
 */
package com.squareup.cardreader.squid.common;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

public final class SpeCardReaderModule_ProvideCardReaderNameFactory implements Factory<String> {
  @Override
  @Nullable
  public String get() {
    return provideCardReaderName();
  }

  public static SpeCardReaderModule_ProvideCardReaderNameFactory create() {
    return InstanceHolder.INSTANCE;
  }

  @Nullable
  public static String provideCardReaderName() {
    return SpeCardReaderModule.provideCardReaderName();
  }

  private static final class InstanceHolder {
    private static final SpeCardReaderModule_ProvideCardReaderNameFactory INSTANCE = new SpeCardReaderModule_ProvideCardReaderNameFactory();
  }
}
