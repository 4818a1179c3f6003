/*
 * Dagger Factory for the reader pointer: each get() resolves a CardReaderFeatureLegacy from its
 * provider and hands it to LcrModule.provideCardReaderPointer. Nothing is cached, so every call
 * reflects the feature's current pointer, which may be null.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LcrModule_ProvideCardReaderPointerFactory implements Factory<CardReaderPointer> {
  private final Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider;

  public LcrModule_ProvideCardReaderPointerFactory(
      Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider) {
    this.cardReaderFeatureProvider = cardReaderFeatureProvider;
  }

  @Override
  @Nullable
  public CardReaderPointer get() {
    // Resolves the feature on every call, so callers holding this factory see pointer changes
    // without re-injection.
    return provideCardReaderPointer(cardReaderFeatureProvider.get());
  }

  /**
   * Static construction entry point that wraps the given feature provider.
   */
  public static LcrModule_ProvideCardReaderPointerFactory create(
      Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider) {
    return new LcrModule_ProvideCardReaderPointerFactory(cardReaderFeatureProvider);
  }

  /**
   * Lets callers that already hold a feature instance reuse LcrModule's logic without going
   * through a factory instance.
   */
  @Nullable
  public static CardReaderPointer provideCardReaderPointer(CardReaderFeatureLegacy cardReaderFeature) {
    return LcrModule.provideCardReaderPointer(cardReaderFeature);
  }
}
