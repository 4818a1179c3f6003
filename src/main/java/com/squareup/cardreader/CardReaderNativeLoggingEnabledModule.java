/*
 * Binds NativeLoggingEnabled to true; cannot share a graph with the disabled module.
 */
package com.squareup.cardreader;

import dagger.Provides;

@dagger.Module
public abstract class CardReaderNativeLoggingEnabledModule {
  @Provides @NativeLoggingEnabled static boolean provideNativeLoggingEnabled() {
    return true;
  }
}
