/*
 * Dagger factory that builds EventSinkSessionExpiredHandler objects. get() asks the stored
 * provider for a BadEventSink and hands it to newInstance, which calls the constructor directly.
 * Each get() call makes a new handler, and create() wraps a provider in a factory.
 */
package com.squareup.receiving;

import com.squareup.badbus.BadEventSink;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventSinkSessionExpiredHandler_Factory implements Factory<EventSinkSessionExpiredHandler> {
  private final Provider<BadEventSink> sinkProvider;

  public EventSinkSessionExpiredHandler_Factory(Provider<BadEventSink> sinkProvider) {
    this.sinkProvider = sinkProvider;
  }

  @Override
  public EventSinkSessionExpiredHandler get() {
    return newInstance(sinkProvider.get());
  }

  public static EventSinkSessionExpiredHandler_Factory create(Provider<BadEventSink> sinkProvider) {
    return new EventSinkSessionExpiredHandler_Factory(sinkProvider);
  }

  public static EventSinkSessionExpiredHandler newInstance(BadEventSink sink) {
    return new EventSinkSessionExpiredHandler(sink);
  }
}
