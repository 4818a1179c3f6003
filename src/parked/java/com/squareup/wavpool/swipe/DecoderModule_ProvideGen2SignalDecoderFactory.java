/*
 * Stateless Dagger factory for the Gen2SignalDecoder. It takes no dependencies, so one shared
 * factory instance serves all callers, and each get calls DecoderModule.provideGen2SignalDecoder
 * and rejects a null result.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.gen2.Gen2SignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoderModule_ProvideGen2SignalDecoderFactory implements Factory<Gen2SignalDecoder> {
  @Override
  public Gen2SignalDecoder get() {
    return provideGen2SignalDecoder();
  }

  public static DecoderModule_ProvideGen2SignalDecoderFactory create() {
    // The holder class is loaded only on first use, which creates the single instance lazily and
    // thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static Gen2SignalDecoder provideGen2SignalDecoder() {
    return Preconditions.checkNotNull(DecoderModule.provideGen2SignalDecoder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final DecoderModule_ProvideGen2SignalDecoderFactory INSTANCE = new DecoderModule_ProvideGen2SignalDecoderFactory();
  }
}
