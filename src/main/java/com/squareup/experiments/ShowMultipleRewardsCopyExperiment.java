package com.squareup.experiments;

import com.squareup.server.ExperimentsResponse;

import dagger.Lazy;

import io.reactivex.Observable;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Experiment to determine whether or not to show copy about multiple reward types.
 */
public class ShowMultipleRewardsCopyExperiment extends ExperimentProfile {

  /**
   * The name "control" must equal the lowercased Behavior.CONTROL passed to super as the control
   * bucket name.
   */
  public static final ExperimentsResponse.Bucket CONTROL =
      new ExperimentsResponse.Bucket(0x940, 0x1737, "control", 50);

  /**
   * NOT_RUNNING means that, until the server sends a config, everyone gets the control bucket. An
   * updated_at of 0 never raises the last-updated time sent to the server.
   */
  public static final ExperimentsResponse.ExperimentConfig DEFAULT_CONFIGURATION =
      new ExperimentsResponse.ExperimentConfig.Builder() //
          .addBucket(CONTROL) //
          .addBucket(new ExperimentsResponse.Bucket(0x940, 0x1738, "show", 50)) //
          .setDescription("Show the user the multiple rewards type copy") //
          .setId(0x940) //
          .setName("show_multiple_rewards_copy") //
          .setStatus("NOT_RUNNING") //
          .setUpdatedAt(new ExperimentsResponse.ExperimentTimestamp(0L)) //
          .setVersion("1") //
          .build();

  @Inject public ShowMultipleRewardsCopyExperiment(Lazy<ExperimentStorage> lazyStorage) {
    super(lazyStorage, Behavior.CONTROL.name().toLowerCase(Locale.US), DEFAULT_CONFIGURATION);
  }

  /**
   * Emits boolean values to indicate whether or not to show multiple rewards type copy, depending
   * on which variation of the experiment the Merchant is bucketed into.
   */
  public Observable<Boolean> showMultipleRewardsCopyBehavior() {
    // valueOf throws IllegalArgumentException for any bucket name without a matching Behavior
    // value.
    return bucket().map(
        bucket -> Behavior.valueOf(bucket.name.toUpperCase(Locale.US)).shouldShow());
  }

  // Note: The name of each enum value must match up with the name of a bucket.
  public enum Behavior {
    CONTROL, SHOW;

    public boolean shouldShow() {
      return this == SHOW;
    }
  }
}
