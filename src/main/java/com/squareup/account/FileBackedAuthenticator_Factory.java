/*
 * Builds FileBackedAuthenticator instances from injected providers, one per constructor argument.
 * get() asks each provider for a value when it is called, so each authenticator gets whatever the
 * providers return at that moment. The values are passed to newInstance in constructor order.
 * create() wraps a set of providers in a factory, and newInstance() builds an authenticator from
 * values the caller already holds.
 */
package com.squareup.account;

import com.squareup.accountstatus.PersistentAccountStatusService;
import com.squareup.analytics.Analytics;
import com.squareup.log.OhSnapLogger;
import com.squareup.queue.CorruptQueueRecorder;
import com.squareup.server.account.LogoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileBackedAuthenticator_Factory implements Factory<FileBackedAuthenticator> {
  /**
   * Providers are held unresolved, so nothing is fetched when the factory is built.
   */
  private final Provider<PersistentAccountService> persistentAccountServiceProvider;

  private final Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<OhSnapLogger> loggerProvider;

  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<CorruptQueueRecorder> recorderProvider;

  public FileBackedAuthenticator_Factory(
      Provider<PersistentAccountService> persistentAccountServiceProvider,
      Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider,
      Provider<Analytics> analyticsProvider,
      Provider<OhSnapLogger> loggerProvider,
      Provider<LogoutService> logoutServiceProvider,
      Provider<CorruptQueueRecorder> recorderProvider) {
    this.persistentAccountServiceProvider = persistentAccountServiceProvider;
    this.persistentAccountStatusServiceProvider = persistentAccountStatusServiceProvider;
    this.analyticsProvider = analyticsProvider;
    this.loggerProvider = loggerProvider;
    this.logoutServiceProvider = logoutServiceProvider;
    this.recorderProvider = recorderProvider;
  }

  /**
   * Resolves all six providers on every call and builds a new authenticator from them.
   */
  @Override
  public FileBackedAuthenticator get() {
    return newInstance(
        persistentAccountServiceProvider.get(),
        persistentAccountStatusServiceProvider.get(),
        analyticsProvider.get(),
        loggerProvider.get(),
        logoutServiceProvider.get(),
        recorderProvider.get());
  }

  /**
   * Static entry point equal to the constructor, taking providers in the same order.
   */
  public static FileBackedAuthenticator_Factory create(
      Provider<PersistentAccountService> persistentAccountServiceProvider,
      Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider,
      Provider<Analytics> analyticsProvider,
      Provider<OhSnapLogger> loggerProvider,
      Provider<LogoutService> logoutServiceProvider,
      Provider<CorruptQueueRecorder> recorderProvider) {
    return new FileBackedAuthenticator_Factory(
        persistentAccountServiceProvider,
        persistentAccountStatusServiceProvider,
        analyticsProvider,
        loggerProvider,
        logoutServiceProvider,
        recorderProvider);
  }

  /**
   * Passes the arguments straight to the FileBackedAuthenticator constructor in the order
   * received.
   */
  public static FileBackedAuthenticator newInstance(
      PersistentAccountService persistentAccountService,
      PersistentAccountStatusService persistentAccountStatusService,
      Analytics analytics,
      OhSnapLogger logger,
      LogoutService logoutService,
      CorruptQueueRecorder recorder) {
    return new FileBackedAuthenticator(
        persistentAccountService,
        persistentAccountStatusService,
        analytics,
        logger,
        logoutService,
        recorder);
  }
}
