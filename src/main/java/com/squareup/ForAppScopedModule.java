/*
 * Contributes four app-wide services to the ForApp-qualified Set<Scoped> multibinding;
 * ElementsIntoSet merges the returned set's elements with any other contributions to that set.
 */
package com.squareup;

import com.squareup.backgroundjob.log.BackgroundJobLogger;
import com.squareup.log.MainThreadBlockedLogger;
import com.squareup.payment.offline.StoreAndForwardJobCreator;
import com.squareup.queue.QueueJobCreator;

import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import shadow.mortar.Scoped;

/**
 * Module for collecting {@code @ForApp} {@link Scoped} services.
 */
@dagger.Module
public abstract class ForAppScopedModule {
  /**
   * A HashSet is used, so if two arguments are the same object, it appears once in the
   * contribution.
   */
  @Provides @ElementsIntoSet @ForApp static Set<Scoped> provideForAppScopedAsSet(
      BackgroundJobLogger realJobLogger,
      MainThreadBlockedLogger mainThreadBlockedLogger,
      QueueJobCreator realQueueJobCreator,
      StoreAndForwardJobCreator storeAndForwardJobCreator) {
    return new HashSet<>(Arrays.<Scoped>asList(
        realJobLogger, mainThreadBlockedLogger, realQueueJobCreator, storeAndForwardJobCreator));
  }
}
