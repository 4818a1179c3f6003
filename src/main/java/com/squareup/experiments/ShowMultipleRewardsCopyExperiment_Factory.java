/*
 * Creates ShowMultipleRewardsCopyExperiment for Dagger: get() wraps the storage provider with
 * DoubleCheck.lazy so the experiment receives a Lazy resolving storage at most once, while create
 * and newInstance give static entry points.
 */
package com.squareup.experiments;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowMultipleRewardsCopyExperiment_Factory implements Factory<ShowMultipleRewardsCopyExperiment> {
  private final Provider<ExperimentStorage> storageProvider;

  public ShowMultipleRewardsCopyExperiment_Factory(Provider<ExperimentStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public ShowMultipleRewardsCopyExperiment get() {
    // Each call builds a new experiment with its own Lazy; nothing is cached here.
    return newInstance(DoubleCheck.lazy(storageProvider));
  }

  public static ShowMultipleRewardsCopyExperiment_Factory create(
      Provider<ExperimentStorage> storageProvider) {
    return new ShowMultipleRewardsCopyExperiment_Factory(storageProvider);
  }

  public static ShowMultipleRewardsCopyExperiment newInstance(Lazy<ExperimentStorage> lazyStorage) {
    return new ShowMultipleRewardsCopyExperiment(lazyStorage);
  }
}
