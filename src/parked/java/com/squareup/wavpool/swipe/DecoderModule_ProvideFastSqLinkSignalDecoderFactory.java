/*
 * Dagger factory for the fast SqLinkSignalDecoder. It resolves an R4Decoder from its provider and
 * passes it to DecoderModule.provideFastSqLinkSignalDecoder. A null result from that method fails
 * here with NullPointerException.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.m1.R4Decoder;
import com.squareup.squarewave.m1.SqLinkSignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoderModule_ProvideFastSqLinkSignalDecoderFactory implements Factory<SqLinkSignalDecoder> {
  private final Provider<R4Decoder> r4DecoderProvider;

  public DecoderModule_ProvideFastSqLinkSignalDecoderFactory(
      Provider<R4Decoder> r4DecoderProvider) {
    this.r4DecoderProvider = r4DecoderProvider;
  }

  @Override
  public SqLinkSignalDecoder get() {
    // The R4Decoder provider is resolved again on every get.
    return provideFastSqLinkSignalDecoder(r4DecoderProvider.get());
  }

  public static DecoderModule_ProvideFastSqLinkSignalDecoderFactory create(
      Provider<R4Decoder> r4DecoderProvider) {
    return new DecoderModule_ProvideFastSqLinkSignalDecoderFactory(r4DecoderProvider);
  }

  /**
   * A static form that callers which already hold an R4Decoder can use to skip the provider.
   */
  public static SqLinkSignalDecoder provideFastSqLinkSignalDecoder(R4Decoder r4Decoder) {
    return Preconditions.checkNotNull(DecoderModule.provideFastSqLinkSignalDecoder(r4Decoder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
