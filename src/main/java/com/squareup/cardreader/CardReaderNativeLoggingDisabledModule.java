/*
 * Binds NativeLoggingEnabled to false; cannot share a graph with the enabled module.
 */
package com.squareup.cardreader;

import dagger.Provides;

@dagger.Module
public abstract class CardReaderNativeLoggingDisabledModule {
  @Provides @NativeLoggingEnabled static boolean provideNativeLoggingEnabled() {
    return false;
  }
}
