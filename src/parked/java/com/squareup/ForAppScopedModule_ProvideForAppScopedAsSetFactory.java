/*
 * Factory that builds the ForApp Set<Scoped> contribution. It keeps one Provider per dependency,
 * and on each get() it pulls a value from every provider and hands them to the module's static
 * provideForAppScopedAsSet, checking the result for null. The static create and
 * provideForAppScopedAsSet methods let callers build the factory, or the set, without going
 * through the constructor or get().
 */
package com.squareup;

import com.squareup.backgroundjob.log.BackgroundJobLogger;
import com.squareup.log.MainThreadBlockedLogger;
import com.squareup.payment.offline.StoreAndForwardJobCreator;
import com.squareup.queue.QueueJobCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import shadow.mortar.Scoped;

public final class ForAppScopedModule_ProvideForAppScopedAsSetFactory
    implements Factory<Set<Scoped>> {
  private final Provider<BackgroundJobLogger> backgroundJobLoggerProvider;

  private final Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider;

  private final Provider<QueueJobCreator> queueJobCreatorProvider;

  private final Provider<StoreAndForwardJobCreator> storeAndForwardJobCreatorProvider;

  /**
   * Stores the providers without calling them, so none of the four services is resolved until
   * get() runs.
   */
  public ForAppScopedModule_ProvideForAppScopedAsSetFactory(
      Provider<BackgroundJobLogger> backgroundJobLoggerProvider,
      Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider,
      Provider<QueueJobCreator> queueJobCreatorProvider,
      Provider<StoreAndForwardJobCreator> storeAndForwardJobCreatorProvider) {
    this.backgroundJobLoggerProvider = backgroundJobLoggerProvider;
    this.mainThreadBlockedLoggerProvider = mainThreadBlockedLoggerProvider;
    this.queueJobCreatorProvider = queueJobCreatorProvider;
    this.storeAndForwardJobCreatorProvider = storeAndForwardJobCreatorProvider;
  }

  @Override
  public Set<Scoped> get() {
    // Provider values are fetched in parameter order, starting with the background job logger.
    // Each call to get() fetches them again, so whether instances repeat depends on the providers'
    // own scoping.
    return provideForAppScopedAsSet(
        backgroundJobLoggerProvider.get(),
        mainThreadBlockedLoggerProvider.get(),
        queueJobCreatorProvider.get(),
        storeAndForwardJobCreatorProvider.get());
  }

  public static ForAppScopedModule_ProvideForAppScopedAsSetFactory create(
      Provider<BackgroundJobLogger> backgroundJobLoggerProvider,
      Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider,
      Provider<QueueJobCreator> queueJobCreatorProvider,
      Provider<StoreAndForwardJobCreator> storeAndForwardJobCreatorProvider) {
    return new ForAppScopedModule_ProvideForAppScopedAsSetFactory(
        backgroundJobLoggerProvider,
        mainThreadBlockedLoggerProvider,
        queueJobCreatorProvider,
        storeAndForwardJobCreatorProvider);
  }

  public static Set<Scoped> provideForAppScopedAsSet(
      BackgroundJobLogger realJobLogger,
      MainThreadBlockedLogger mainThreadBlockedLogger,
      QueueJobCreator realQueueJobCreator,
      StoreAndForwardJobCreator storeAndForwardJobCreator) {
    // The module method always returns a new HashSet, so this check cannot fire for the shown
    // module; it would throw NullPointerException with the given message only if that method
    // returned null.
    return Preconditions.checkNotNull(
        ForAppScopedModule.provideForAppScopedAsSet(
            realJobLogger,
            mainThreadBlockedLogger,
            realQueueJobCreator,
            storeAndForwardJobCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
