/*
 * Supplies EventDataForwarder instances by fetching a SwipeEventLogger from its provider on each
 * get() and handing it to AudioModule.provideEventDataForwarder.
 */
package com.squareup.wavpool.swipe;

import com.squareup.logging.SwipeEventLogger;
import com.squareup.squarewave.EventDataForwarder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioModule_ProvideEventDataForwarderFactory
    implements Factory<EventDataForwarder> {
  private final Provider<SwipeEventLogger> loggerProvider;

  public AudioModule_ProvideEventDataForwarderFactory(
      Provider<SwipeEventLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EventDataForwarder get() {
    return provideEventDataForwarder(loggerProvider.get());
  }

  public static AudioModule_ProvideEventDataForwarderFactory create(
      Provider<SwipeEventLogger> loggerProvider) {
    return new AudioModule_ProvideEventDataForwarderFactory(loggerProvider);
  }

  /**
   * Used by get() and by direct callers. A null from the module method becomes a
   * NullPointerException carrying this message, so the graph never receives a null forwarder.
   */
  public static EventDataForwarder provideEventDataForwarder(SwipeEventLogger logger) {
    return Preconditions.checkNotNull(
        AudioModule.provideEventDataForwarder(logger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
