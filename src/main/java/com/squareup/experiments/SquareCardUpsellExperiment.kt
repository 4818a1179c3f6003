/*
 * Exposes an experiment profile with a built-in default configuration, passing the lowercased
 * CONTROL name to the base profile as the default bucket name. Buckets the profile emits are
 * turned into a two-value Behavior enum.
 */
package com.squareup.experiments

import com.squareup.server.ExperimentsResponse
import dagger.Lazy
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Determines if the upsell for Square Card will be shown on the Instant Deposit Success screen.
 */
open class SquareCardUpsellExperiment @Inject constructor(
  storage: Lazy<ExperimentStorage>
) : ExperimentProfile(
  storage,
  Behavior.CONTROL.name.toLowerCase(),
  DEFAULT_CONFIGURATION
) {
  enum class Behavior {
    CONTROL,
    SHOW;

    fun shouldShow(): Boolean {
      // Any behavior other than CONTROL shows the upsell, and with two constants that means only
      // SHOW does.
      return this != CONTROL
    }
  }

  /**
   * Each emitted bucket is matched by upper-casing its name, so "show" becomes SHOW; a name that
   * matches no constant makes valueOf throw IllegalArgumentException.
   */
  open fun squareCardUpsellBehavior(): Observable<Behavior> = bucket().map { Behavior.valueOf(it.name.toUpperCase()) }

  companion object {
    @JvmField val CONTROL = ExperimentsResponse.Bucket(
      2067,
      5088,
      "control",
      0
    )

    @JvmField val SHOW = ExperimentsResponse.Bucket(
      2067,
      5089,
      "show",
      100
    )

    /**
     * The config's id matches the id carried by both buckets, which keeps the buckets tied to this
     * experiment.
     */
    @JvmField val DEFAULT_CONFIGURATION: ExperimentsResponse.ExperimentConfig = ExperimentsResponse.ExperimentConfig.Builder()
        .addBucket(CONTROL)
        .addBucket(SHOW)
        .setDescription("Whether or not the Square Card up sell to order a card will be shown on the Instant Deposit success screen.")
        .setId(2067)
        .setName("android_square_card_upsell_on_instant_deposit_success")
        .setStatus("NOT_RUNNING")
        .setUpdatedAt(ExperimentsResponse.ExperimentTimestamp(0L))
        .setVersion("1")
        .build()
  }
}
