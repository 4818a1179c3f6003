/*
 * Dagger factory that builds a ClassifyingDecoder from four decoders: O1, fast R4, slow R4 and
 * Gen2. It resolves each decoder from its Provider, then hands them in that order to
 * DecoderModule.provideClassifyingDecoder, and rejects a null result.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.ClassifyingDecoder;
import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.gen2.Gen2SignalDecoder;
import com.squareup.squarewave.o1.O1SignalDecoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoderModule_ProvideClassifyingDecoderFactory implements Factory<ClassifyingDecoder> {
  private final Provider<O1SignalDecoder> o1SignalDecoderProvider;

  /**
   * This and the next provider have the same type, SignalDecoder. The compiler cannot catch the
   * fast and slow ones being swapped in the constructor, in create or in the static call, so keep
   * their order the same in all three.
   */
  private final Provider<SignalDecoder> r4FastSignalDecoderProvider;

  private final Provider<SignalDecoder> r4SlowSignalDecoderProvider;

  private final Provider<Gen2SignalDecoder> gen2SignalDecoderProvider;

  public DecoderModule_ProvideClassifyingDecoderFactory(
      Provider<O1SignalDecoder> o1SignalDecoderProvider,
      Provider<SignalDecoder> r4FastSignalDecoderProvider,
      Provider<SignalDecoder> r4SlowSignalDecoderProvider,
      Provider<Gen2SignalDecoder> gen2SignalDecoderProvider) {
    this.o1SignalDecoderProvider = o1SignalDecoderProvider;
    this.r4FastSignalDecoderProvider = r4FastSignalDecoderProvider;
    this.r4SlowSignalDecoderProvider = r4SlowSignalDecoderProvider;
    this.gen2SignalDecoderProvider = gen2SignalDecoderProvider;
  }

  @Override
  public ClassifyingDecoder get() {
    // Each call resolves all four providers again. Whether that gives fresh decoders or shared
    // ones depends on how each provider is scoped.
    return provideClassifyingDecoder(o1SignalDecoderProvider.get(), r4FastSignalDecoderProvider.get(), r4SlowSignalDecoderProvider.get(), gen2SignalDecoderProvider.get());
  }

  /**
   * The static entry point for wiring. It only stores the providers and resolves none of them yet.
   */
  public static DecoderModule_ProvideClassifyingDecoderFactory create(
      Provider<O1SignalDecoder> o1SignalDecoderProvider,
      Provider<SignalDecoder> r4FastSignalDecoderProvider,
      Provider<SignalDecoder> r4SlowSignalDecoderProvider,
      Provider<Gen2SignalDecoder> gen2SignalDecoderProvider) {
    return new DecoderModule_ProvideClassifyingDecoderFactory(o1SignalDecoderProvider, r4FastSignalDecoderProvider, r4SlowSignalDecoderProvider, gen2SignalDecoderProvider);
  }

  public static ClassifyingDecoder provideClassifyingDecoder(O1SignalDecoder o1SignalDecoder,
      SignalDecoder r4FastSignalDecoder, SignalDecoder r4SlowSignalDecoder,
      Gen2SignalDecoder gen2SignalDecoder) {
    // Dagger's checkNotNull throws NullPointerException with this message if the module method
    // returns null. A null decoder therefore fails here, where it is built, rather than later when
    // it is used.
    return Preconditions.checkNotNull(DecoderModule.provideClassifyingDecoder(o1SignalDecoder, r4FastSignalDecoder, r4SlowSignalDecoder, gen2SignalDecoder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
