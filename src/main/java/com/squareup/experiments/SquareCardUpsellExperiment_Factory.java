/*
 * Creates SquareCardUpsellExperiment for Dagger in the same way: get() passes a DoubleCheck.lazy
 * wrapper of the storage provider, so storage is resolved once on first use, and create and
 * newInstance are the static entry points.
 */
package com.squareup.experiments;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SquareCardUpsellExperiment_Factory implements Factory<SquareCardUpsellExperiment> {
  private final Provider<ExperimentStorage> storageProvider;

  public SquareCardUpsellExperiment_Factory(Provider<ExperimentStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SquareCardUpsellExperiment get() {
    // A new instance and a new Lazy come from every call; any scoping must come from the binding.
    return newInstance(DoubleCheck.lazy(storageProvider));
  }

  public static SquareCardUpsellExperiment_Factory create(
      Provider<ExperimentStorage> storageProvider) {
    return new SquareCardUpsellExperiment_Factory(storageProvider);
  }

  public static SquareCardUpsellExperiment newInstance(Lazy<ExperimentStorage> lazyStorage) {
    return new SquareCardUpsellExperiment(lazyStorage);
  }
}
