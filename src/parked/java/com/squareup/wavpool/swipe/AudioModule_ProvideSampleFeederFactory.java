/*
 * Supplies SampleFeeder instances by fetching a SampleProcessor from its provider on each get()
 * and passing it to AudioModule.provideSampleFeeder.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.SampleFeeder;
import com.squareup.squarewave.gum.SampleProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioModule_ProvideSampleFeederFactory implements Factory<SampleFeeder> {
  private final Provider<SampleProcessor> sampleProcessorProvider;

  public AudioModule_ProvideSampleFeederFactory(
      Provider<SampleProcessor> sampleProcessorProvider) {
    this.sampleProcessorProvider = sampleProcessorProvider;
  }

  @Override
  public SampleFeeder get() {
    return provideSampleFeeder(sampleProcessorProvider.get());
  }

  public static AudioModule_ProvideSampleFeederFactory create(
      Provider<SampleProcessor> sampleProcessorProvider) {
    return new AudioModule_ProvideSampleFeederFactory(sampleProcessorProvider);
  }

  /**
   * Used by get() and by direct callers. A null result from the module method raises a
   * NullPointerException with this message instead of entering the graph.
   */
  public static SampleFeeder provideSampleFeeder(SampleProcessor sampleProcessor) {
    return Preconditions.checkNotNull(
        AudioModule.provideSampleFeeder(sampleProcessor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
