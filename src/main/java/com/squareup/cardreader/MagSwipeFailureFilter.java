package com.squareup.cardreader;

import dagger.Provides;

/** Decides which failed magnetic swipes are kept from the payment flow. */
public interface MagSwipeFailureFilter {
  /** Binds a filter that lets every failed swipe through. */
  @dagger.Module
  final class NeverFilterMagSwipeFailuresModule {
    @Provides static MagSwipeFailureFilter provideMagSwipeFailureFilter() {
      return new MagSwipeFailureFilter() {
      };
    }
  }
}
