/*
 * Dagger wiring for A/B experiments: Prod binds ExperimentStorage to ServerExperiments, and the
 * static providers build the app-scoped list of experiment profiles whose names ServerExperiments
 * sends on each poll, the preference-backed cache that ServerExperiments seeds from and writes
 * back to, and individual experiments. The experiments take Lazy<ExperimentStorage> because
 * ServerExperiments itself needs the profile list, so direct injection would form a cycle.
 */
package com.squareup.experiments;

import android.content.SharedPreferences;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.Server;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.GsonLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.Features;

import dagger.Binds;
import dagger.Lazy;
import dagger.Provides;

import java.util.Arrays;
import java.util.List;

import shadow.com.google.gson.Gson;

/**
 * Provides Experiment Management bindings and instances, etc.
 */
@dagger.Module
public class ExperimentsModule {
  /**
   * Experiments storage / retriever implementation.
   */
  @dagger.Module
  public abstract static class Prod {
    /**
     * Every ExperimentStorage injection resolves to ServerExperiments, which is itself app-scoped,
     * so all experiments share one polling cache.
     */
    @Binds abstract ExperimentStorage provideExperiments(ServerExperiments serverExperiments);
  }

  @Provides @SingleIn(AppScope.class)
  static List<ExperimentProfile> provideAllExperiments(
      ShowMultipleRewardsCopyExperiment showMultipleRewardsCopyExperiment,
      BranPaymentPromptVariationsExperiment branPaymentPromptVariationsExperiment,
      SquareCardUpsellExperiment squareCardUpsellExperiment,
      @IposSkipOnboardingExperiment ExperimentProfile iposSkipOnboardingExperiment
  ) {
    // An experiment missing from this list is never requested from the server and only ever sees
    // its default configuration; Arrays.asList returns a fixed-size list.
    return Arrays.asList(
        showMultipleRewardsCopyExperiment,
        branPaymentPromptVariationsExperiment,
        squareCardUpsellExperiment,
        iposSkipOnboardingExperiment
    );
  }

  @Provides @SingleIn(AppScope.class)
  static LocalSetting<ExperimentMap> provideExperimentsCache(
      @DeviceSettings SharedPreferences preferences, Gson gson) {
    // The ExperimentMap is stored as Gson JSON under the "experiments" preference key; readers
    // pass an empty map as the default for the first run.
    return GsonLocalSetting.forClass(preferences, "experiments", gson,
        ExperimentMap.class);
  }

  @Provides @SingleIn(AppScope.class)
  static BranPaymentPromptVariationsExperiment provideBranPaymentPromptExperiment(
      Lazy<ExperimentStorage> storage, Features features) {
    // Lazy defers resolving storage until first use, breaking the cycle through the profile list
    // that ServerExperiments needs.
    return new BranPaymentPromptVariationsExperiment(storage, features);
  }

  @Provides
  @IposSkipOnboardingExperiment
  static ExperimentProfile provideIposSkipOnboardingExperiment(Server server,
      IposSkipOnboardingProductionExperiment iposSkipOnboardingProdExperiment,
      IposSkipOnboardingStagingExperiment iposSkipOnboardingStagingExperiment) {
    return ExperimentsKt.chooseExperiment(
        server, iposSkipOnboardingProdExperiment, iposSkipOnboardingStagingExperiment);
  }
}
