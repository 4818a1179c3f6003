/*
 * Stateless Dagger factory for the O1SignalDecoder. One shared instance serves all callers, and
 * each get calls DecoderModule.provideO1SignalDecoder and throws NullPointerException if that
 * returns null.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.o1.O1SignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoderModule_ProvideO1SignalDecoderFactory implements Factory<O1SignalDecoder> {
  @Override
  public O1SignalDecoder get() {
    return provideO1SignalDecoder();
  }

  public static DecoderModule_ProvideO1SignalDecoderFactory create() {
    // Returns the same instance on every call; it is built lazily when the holder class first
    // loads.
    return InstanceHolder.INSTANCE;
  }

  public static O1SignalDecoder provideO1SignalDecoder() {
    return Preconditions.checkNotNull(DecoderModule.provideO1SignalDecoder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final DecoderModule_ProvideO1SignalDecoderFactory INSTANCE = new DecoderModule_ProvideO1SignalDecoderFactory();
  }
}
