/*
 * Dagger factory for the slow SqLinkSignalDecoder. It resolves an R4Decoder and passes it to
 * DecoderModule.provideSlowSqLinkSignalDecoder. It differs from the fast factory only in which
 * module method it calls.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.m1.R4Decoder;
import com.squareup.squarewave.m1.SqLinkSignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoderModule_ProvideSlowSqLinkSignalDecoderFactory implements Factory<SqLinkSignalDecoder> {
  private final Provider<R4Decoder> r4DecoderProvider;

  public DecoderModule_ProvideSlowSqLinkSignalDecoderFactory(
      Provider<R4Decoder> r4DecoderProvider) {
    this.r4DecoderProvider = r4DecoderProvider;
  }

  @Override
  public SqLinkSignalDecoder get() {
    // The R4Decoder provider is resolved again on every get.
    return provideSlowSqLinkSignalDecoder(r4DecoderProvider.get());
  }

  public static DecoderModule_ProvideSlowSqLinkSignalDecoderFactory create(
      Provider<R4Decoder> r4DecoderProvider) {
    return new DecoderModule_ProvideSlowSqLinkSignalDecoderFactory(r4DecoderProvider);
  }

  public static SqLinkSignalDecoder provideSlowSqLinkSignalDecoder(R4Decoder r4Decoder) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(DecoderModule.provideSlowSqLinkSignalDecoder(r4Decoder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
