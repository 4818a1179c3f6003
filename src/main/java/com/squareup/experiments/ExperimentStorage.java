package com.squareup.experiments;

import com.squareup.server.ExperimentsResponse;

import io.reactivex.Observable;

/** Where the experiments' assignments come from. */
public interface ExperimentStorage {
  /** The bucket assigned for the experiment, again whenever it changes. */
  Observable<ExperimentsResponse.Bucket> assignedBucket(ExperimentProfile experiment);
}
