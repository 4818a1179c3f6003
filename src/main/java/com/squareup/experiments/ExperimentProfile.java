package com.squareup.experiments;

import com.squareup.server.ExperimentsResponse;

import dagger.Lazy;

import io.reactivex.Observable;

/**
 * An experiment the app knows: its name and default configuration, and the name of its control
 * bucket. The storage is lazy, as the storage itself is built from the list of experiments.
 */
public abstract class ExperimentProfile {
  private final Lazy<ExperimentStorage> storage;
  private final String controlBucketName;
  private final ExperimentsResponse.ExperimentConfig defaultConfiguration;

  protected ExperimentProfile(Lazy<ExperimentStorage> storage, String controlBucketName,
      ExperimentsResponse.ExperimentConfig defaultConfiguration) {
    this.storage = storage;
    this.controlBucketName = controlBucketName;
    this.defaultConfiguration = defaultConfiguration;
  }

  /** The experiment's name, as the server knows it. */
  public String name() {
    return defaultConfiguration.name;
  }

  public String controlBucketName() {
    return controlBucketName;
  }

  /** Used until the server sends a configuration for this name. */
  public ExperimentsResponse.ExperimentConfig defaultConfiguration() {
    return defaultConfiguration;
  }

  /** The bucket assigned, again whenever it changes. */
  public Observable<ExperimentsResponse.Bucket> bucket() {
    return storage.get().assignedBucket(this);
  }
}
