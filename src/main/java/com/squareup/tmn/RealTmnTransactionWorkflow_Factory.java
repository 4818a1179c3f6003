/*
 * Assembles a RealTmnTransactionWorkflow from nine dependencies, including card reading, audio,
 * analytics, timing, scheduling and feature-flag collaborators. The constructor and create() only
 * store the nine providers. get() resolves each provider at call time and forwards the values to
 * newInstance, which passes them in order to the workflow constructor. Each get() builds a new
 * workflow, and the bindings behind the providers decide whether the dependencies themselves are
 * shared.
 */
package com.squareup.tmn;

import com.squareup.server.felica.FelicaService;
import com.squareup.settings.server.Features;
import com.squareup.tmn.audio.TmnAudioPlayer;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RealTmnTransactionWorkflow_Factory
    implements Factory<RealTmnTransactionWorkflow> {
  /**
   * Held as providers rather than values, so no dependency is resolved until get() runs.
   */
  private final Provider<FelicaService> felicaServiceProvider;

  private final Provider<CardReaderHelper> cardReaderHelperProvider;

  private final Provider<TmnAudioPlayer> audioPlayerProvider;

  private final Provider<TmnObservablesHelper> observablesHelperProvider;

  private final Provider<EmoneyAnalyticsLogger> analyticsLoggerProvider;

  private final Provider<MiryoWorkerDelayer> workerDelayerProvider;

  private final Provider<TmnTimings> timingsProvider;

  /**
   * The Scheduler type carries no qualifier here, so the binding that supplies Scheduler decides
   * which scheduler the workflow receives.
   */
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<Features> featuresProvider;

  public RealTmnTransactionWorkflow_Factory(
      Provider<FelicaService> felicaServiceProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<TmnAudioPlayer> audioPlayerProvider,
      Provider<TmnObservablesHelper> observablesHelperProvider,
      Provider<EmoneyAnalyticsLogger> analyticsLoggerProvider,
      Provider<MiryoWorkerDelayer> workerDelayerProvider,
      Provider<TmnTimings> timingsProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<Features> featuresProvider) {
    this.felicaServiceProvider = felicaServiceProvider;
    this.cardReaderHelperProvider = cardReaderHelperProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.observablesHelperProvider = observablesHelperProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.workerDelayerProvider = workerDelayerProvider;
    this.timingsProvider = timingsProvider;
    this.schedulerProvider = schedulerProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public RealTmnTransactionWorkflow get() {
    // Each call resolves all nine providers afresh and returns a new workflow. Nothing is cached
    // in the factory, so any reuse comes only from how each provider is bound.
    return newInstance(
        felicaServiceProvider.get(),
        cardReaderHelperProvider.get(),
        audioPlayerProvider.get(),
        observablesHelperProvider.get(),
        analyticsLoggerProvider.get(),
        workerDelayerProvider.get(),
        timingsProvider.get(),
        schedulerProvider.get(),
        featuresProvider.get());
  }

  /**
   * Only wraps the providers and queries none of them, so a binding is not touched until get() is
   * called.
   */
  public static RealTmnTransactionWorkflow_Factory create(
      Provider<FelicaService> felicaServiceProvider,
      Provider<CardReaderHelper> cardReaderHelperProvider,
      Provider<TmnAudioPlayer> audioPlayerProvider,
      Provider<TmnObservablesHelper> observablesHelperProvider,
      Provider<EmoneyAnalyticsLogger> analyticsLoggerProvider,
      Provider<MiryoWorkerDelayer> workerDelayerProvider,
      Provider<TmnTimings> timingsProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<Features> featuresProvider) {
    return new RealTmnTransactionWorkflow_Factory(
        felicaServiceProvider,
        cardReaderHelperProvider,
        audioPlayerProvider,
        observablesHelperProvider,
        analyticsLoggerProvider,
        workerDelayerProvider,
        timingsProvider,
        schedulerProvider,
        featuresProvider);
  }

  /**
   * Builds the workflow from already resolved values without going through any provider. The
   * argument order matches the RealTmnTransactionWorkflow constructor one to one.
   */
  public static RealTmnTransactionWorkflow newInstance(
      FelicaService felicaService,
      CardReaderHelper cardReaderHelper,
      TmnAudioPlayer tmnAudioPlayer,
      TmnObservablesHelper tmnObservablesHelper,
      EmoneyAnalyticsLogger emoneyAnalyticsLogger,
      MiryoWorkerDelayer miryoWorkerDelayer,
      TmnTimings tmnTimings,
      Scheduler scheduler,
      Features features) {
    return new RealTmnTransactionWorkflow(
        felicaService,
        cardReaderHelper,
        tmnAudioPlayer,
        tmnObservablesHelper,
        emoneyAnalyticsLogger,
        miryoWorkerDelayer,
        tmnTimings,
        scheduler,
        features);
  }
}
