package com.squareup.experiments

import com.squareup.server.ExperimentsResponse
import com.squareup.settings.server.Features
import com.squareup.util.rx2.Rx2BlockingSupport
import dagger.Lazy
import io.reactivex.Observable
import java.util.Locale

/**
 * Experiment to test and find the best Bran payment prompt variation.
 *
 * This experiment is valid when "Use Bran Payment Prompt Variations Experiment" feature is enabled.
 *
 * What can be tested are the following...
 * - CLASSIC
 * - VIDEO
 * - STATIC
 */
open class BranPaymentPromptVariationsExperiment(
  storage: Lazy<ExperimentStorage>, private val features: Features
) : ExperimentProfile(
  storage,
  Behavior.CLASSIC.name,
  DEFAULT_CONFIGURATION
) {

  /** default value is used on errors and when no value is available */
  val branPaymentPromptVariationsBehavior : Behavior
    get() {
      // Any error, including valueOf failing on a bucket name with no matching constant, falls
      // back to CLASSIC.
      val behavior = onPaymentPromptVariationBehavior()
        .onErrorReturn { Behavior.CLASSIC }
      return Rx2BlockingSupport.getValueOrDefault(
        behavior,
        Behavior.CLASSIC
      )
    }

  private fun onPaymentPromptVariationBehavior(): Observable<Behavior> =
    features.featureEnabled(Features.Feature.USE_BRAN_PAYMENT_PROMPT_VARIATIONS_EXPERIMENT)
      .flatMap { useExperiment: Boolean ->
        if (useExperiment) {
          // Upper-casing with Locale.US maps bucket names onto enum constants the same way on any
          // device locale. An unmatched name throws and is caught above.
          bucket().map<Behavior> { Behavior.valueOf(it.name.toUpperCase(Locale.US)) }
        } else {
          Observable.just(Behavior.CLASSIC)
        }
      }

  /**
   * Constant names must equal the bucket names upper-cased. CLASSIC.name is also the control
   * bucket name.
   */
  enum class Behavior {
    CLASSIC,
    VIDEO,
    STATIC,
  }

  companion object {
    /**
     * All three buckets use experiment id 3177, matching setId below.
     */
    private val CLASSIC =
      ExperimentsResponse.Bucket(3177, 7933, "CLASSIC", 33)
    private val VIDEO =
      ExperimentsResponse.Bucket(3177, 7934, "VIDEO", 33)
    private val STATIC =
      ExperimentsResponse.Bucket(3177, 7935, "STATIC", 33)

    val DEFAULT_CONFIGURATION: ExperimentsResponse.ExperimentConfig =
      ExperimentsResponse.ExperimentConfig.Builder()
        .addBucket(CLASSIC)
        .addBucket(VIDEO)
        .addBucket(STATIC)
        .setDescription("Test different Bran payment prompts to find what works best for customers.")
        .setId(3177)
        .setName("bran_payment_prompt_variations")
        .setStatus("RUNNING")
        .setUpdatedAt(ExperimentsResponse.ExperimentTimestamp(0))
        .setVersion("3")
        .build()
  }
}
