package com.squareup.experiments

import com.squareup.server.ExperimentsResponse
import io.reactivex.Observable

/**
 * A mock implementation of experiment storage that always returns [bucket].
 */
class MockExperimentStorage(controlBucketName: String) : ExperimentStorage {

  /**
   * Mutable so tests can switch the bucket. It starts as the control bucket with zero ids and
   * weight.
   */
  var bucket: ExperimentsResponse.Bucket = ExperimentsResponse.Bucket(0, 0, controlBucketName, 0)

  /**
   * The experiment is ignored. Each call emits the bucket held at that moment.
   */
  override fun assignedBucket(experiment: ExperimentProfile?): Observable<ExperimentsResponse.Bucket> = Observable.just(
      bucket
    )
}
