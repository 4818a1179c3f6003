/*
 * Dagger Factory for StandardReceiver. It pulls a main-thread ThreadEnforcer and a session-expired
 * handler from two providers and hands them to ServicesCommonModule.provideStandardReceiver.
 * create() and the constructor only store the providers, and no dependency is fetched until get()
 * runs.
 */
package com.squareup.api;

import com.squareup.receiving.StandardReceiver;
import com.squareup.thread.enforcer.ThreadEnforcer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesCommonModule_ProvideStandardReceiverFactory implements Factory<StandardReceiver> {
  private final Provider<ThreadEnforcer> mainThreadEnforcerProvider;

  private final Provider<StandardReceiver.SessionExpiredHandler> sessionExpiredHandlerProvider;

  public ServicesCommonModule_ProvideStandardReceiverFactory(
      Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<StandardReceiver.SessionExpiredHandler> sessionExpiredHandlerProvider) {
    this.mainThreadEnforcerProvider = mainThreadEnforcerProvider;
    this.sessionExpiredHandlerProvider = sessionExpiredHandlerProvider;
  }

  /**
   * Fetches both dependencies anew on every call and builds a new receiver each time, which
   * matches the unscoped provider method.
   */
  @Override
  public StandardReceiver get() {
    return provideStandardReceiver(mainThreadEnforcerProvider.get(), sessionExpiredHandlerProvider.get());
  }

  public static ServicesCommonModule_ProvideStandardReceiverFactory create(
      Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<StandardReceiver.SessionExpiredHandler> sessionExpiredHandlerProvider) {
    return new ServicesCommonModule_ProvideStandardReceiverFactory(mainThreadEnforcerProvider, sessionExpiredHandlerProvider);
  }

  /**
   * Static path that needs no factory instance. It throws with the given message if the module
   * method returns null instead of a receiver.
   */
  public static StandardReceiver provideStandardReceiver(ThreadEnforcer mainThread,
      StandardReceiver.SessionExpiredHandler sessionExpiredHandler) {
    return Preconditions.checkNotNull(
        ServicesCommonModule.provideStandardReceiver(mainThread, sessionExpiredHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
