/*
 * Staging twin of the production skip-onboarding experiment: the same control name, Behavior
 * mapping and 50/50 bucket split, but under experiment id 2199 with its own bucket ids, so
 * chooseExperiment can pick this profile for non-production servers.
 */
package com.squareup.experiments

import com.squareup.server.ExperimentsResponse
import dagger.Lazy
import io.reactivex.Observable
import javax.inject.Inject

class IposSkipOnboardingStagingExperiment @Inject constructor(storage: Lazy<ExperimentStorage>) :
  ExperimentProfile(storage, Behavior.CONTROL.name.toLowerCase(), DEFAULT_CONFIGURATION) {

  fun iposSkipOnboardingBehavior(): Observable<Behavior> =
    bucket().map { Behavior.valueOf(it.name.toUpperCase()) }

  enum class Behavior {
    CONTROL,
    TEST;

    /**
     * Only TEST returns true, so users in the control bucket keep the normal onboarding flow.
     */
    fun shouldSkip(): Boolean = this != CONTROL
  }

  companion object {
    val CONTROL: ExperimentsResponse.Bucket =
      ExperimentsResponse.Bucket(2199, 5355, "control", 50)

    val TEST: ExperimentsResponse.Bucket =
      ExperimentsResponse.Bucket(2199, 5356, "test", 50)

    val DEFAULT_CONFIGURATION: ExperimentsResponse.ExperimentConfig =
      ExperimentsResponse.ExperimentConfig.Builder()
        .addBucket(CONTROL)
        .addBucket(TEST)
        .setDescription("Skip IDV on IPOS")
        .setId(2199)
        .setName("ipos_skip_onboarding")
        .setStatus("NOT_RUNNING")
        .setUpdatedAt(
          ExperimentsResponse.ExperimentTimestamp(0)
        )
        .setVersion("1")
        .build()
  }
}
