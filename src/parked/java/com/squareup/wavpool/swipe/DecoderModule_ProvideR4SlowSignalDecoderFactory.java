/*
 * Dagger factory for the slow R4 SignalDecoder. It resolves a SqLinkSignalDecoder and passes it to
 * DecoderModule.provideR4SlowSignalDecoder. The matching fast factory has the same shape, so only
 * the module method called tells the two apart.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.m1.SqLinkSignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoderModule_ProvideR4SlowSignalDecoderFactory implements Factory<SignalDecoder> {
  /**
   * Typed only as SqLinkSignalDecoder, so the compiler cannot tell whether the fast or slow
   * variant is wired here.
   */
  private final Provider<SqLinkSignalDecoder> sqLinkSignalDecoderProvider;

  public DecoderModule_ProvideR4SlowSignalDecoderFactory(
      Provider<SqLinkSignalDecoder> sqLinkSignalDecoderProvider) {
    this.sqLinkSignalDecoderProvider = sqLinkSignalDecoderProvider;
  }

  @Override
  public SignalDecoder get() {
    // The SqLink provider is resolved again on every get.
    return provideR4SlowSignalDecoder(sqLinkSignalDecoderProvider.get());
  }

  public static DecoderModule_ProvideR4SlowSignalDecoderFactory create(
      Provider<SqLinkSignalDecoder> sqLinkSignalDecoderProvider) {
    return new DecoderModule_ProvideR4SlowSignalDecoderFactory(sqLinkSignalDecoderProvider);
  }

  public static SignalDecoder provideR4SlowSignalDecoder(SqLinkSignalDecoder sqLinkSignalDecoder) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(DecoderModule.provideR4SlowSignalDecoder(sqLinkSignalDecoder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
