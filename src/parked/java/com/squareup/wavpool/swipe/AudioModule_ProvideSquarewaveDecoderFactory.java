/*
 * Builds the SquarewaveDecoder for the dependency graph from thirteen providers. The constructor
 * only stores the providers; none is queried until get() runs. Each get() asks every provider for
 * a value, and each dependency's own scoping decides whether that value is new or shared. The
 * values go positionally to provideSquarewaveDecoder, which calls AudioModule and rejects a null
 * result.
 */
package com.squareup.wavpool.swipe;

import com.squareup.badbus.BadEventSink;
import com.squareup.cardreader.CardReaderId;
import com.squareup.crashnado.Crashnado;
import com.squareup.logging.SwipeEventLogger;
import com.squareup.squarewave.EventDataForwarder;
import com.squareup.squarewave.SampleFeeder;
import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.gum.SampleProcessor;
import com.squareup.thread.executor.MainThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class AudioModule_ProvideSquarewaveDecoderFactory
    implements Factory<SquarewaveDecoder> {
  /**
   * Fields follow the parameter order of AudioModule.provideSquarewaveDecoder, and get() passes
   * their values on in that same order.
   */
  private final Provider<Crashnado> crashnadoProvider;
  private final Provider<BadEventSink> busProvider;
  private final Provider<SwipeBus> swipeBusProvider;
  private final Provider<MainThread> mainThreadProvider;
  private final Provider<SampleFeeder> sampleFeederProvider;
  private final Provider<SignalDecoder> decoderProvider;
  private final Provider<ExecutorService> decoderExecutorProvider;
  private final Provider<SampleProcessor> sampleProcessorProvider;
  private final Provider<EventDataForwarder> eventDataForwarderProvider;
  private final Provider<SwipeEventLogger> loggerProvider;
  private final Provider<CardReaderId> cardReaderIdProvider;
  private final Provider<ReaderTypeProvider> readerTypeProvider;
  private final Provider<HeadsetConnectionListener> headsetListenerProvider;

  /**
   * Stores references only. Resolving nothing here keeps construction cheap and defers building
   * the decoder's dependencies until a decoder is actually requested.
   */
  public AudioModule_ProvideSquarewaveDecoderFactory(
      Provider<Crashnado> crashnadoProvider,
      Provider<BadEventSink> busProvider,
      Provider<SwipeBus> swipeBusProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<SampleFeeder> sampleFeederProvider,
      Provider<SignalDecoder> decoderProvider,
      Provider<ExecutorService> decoderExecutorProvider,
      Provider<SampleProcessor> sampleProcessorProvider,
      Provider<EventDataForwarder> eventDataForwarderProvider,
      Provider<SwipeEventLogger> loggerProvider,
      Provider<CardReaderId> cardReaderIdProvider,
      Provider<ReaderTypeProvider> readerTypeProvider,
      Provider<HeadsetConnectionListener> headsetListenerProvider) {
    this.crashnadoProvider = crashnadoProvider;
    this.busProvider = busProvider;
    this.swipeBusProvider = swipeBusProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.sampleFeederProvider = sampleFeederProvider;
    this.decoderProvider = decoderProvider;
    this.decoderExecutorProvider = decoderExecutorProvider;
    this.sampleProcessorProvider = sampleProcessorProvider;
    this.eventDataForwarderProvider = eventDataForwarderProvider;
    this.loggerProvider = loggerProvider;
    this.cardReaderIdProvider = cardReaderIdProvider;
    this.readerTypeProvider = readerTypeProvider;
    this.headsetListenerProvider = headsetListenerProvider;
  }

  @Override
  public SquarewaveDecoder get() {
    // Providers are resolved left to right, so any work done while building a dependency happens
    // in this order. The sample processor and event data forwarder can also be reached through
    // other providers; whether those are the same instances depends on their scopes.
    return provideSquarewaveDecoder(
        crashnadoProvider.get(),
        busProvider.get(),
        swipeBusProvider.get(),
        mainThreadProvider.get(),
        sampleFeederProvider.get(),
        decoderProvider.get(),
        decoderExecutorProvider.get(),
        sampleProcessorProvider.get(),
        eventDataForwarderProvider.get(),
        loggerProvider.get(),
        cardReaderIdProvider.get(),
        readerTypeProvider.get(),
        headsetListenerProvider.get());
  }

  /**
   * Static entry point that does exactly what the constructor does, taking the providers in the
   * same order.
   */
  public static AudioModule_ProvideSquarewaveDecoderFactory create(
      Provider<Crashnado> crashnadoProvider,
      Provider<BadEventSink> busProvider,
      Provider<SwipeBus> swipeBusProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<SampleFeeder> sampleFeederProvider,
      Provider<SignalDecoder> decoderProvider,
      Provider<ExecutorService> decoderExecutorProvider,
      Provider<SampleProcessor> sampleProcessorProvider,
      Provider<EventDataForwarder> eventDataForwarderProvider,
      Provider<SwipeEventLogger> loggerProvider,
      Provider<CardReaderId> cardReaderIdProvider,
      Provider<ReaderTypeProvider> readerTypeProvider,
      Provider<HeadsetConnectionListener> headsetListenerProvider) {
    return new AudioModule_ProvideSquarewaveDecoderFactory(
        crashnadoProvider,
        busProvider,
        swipeBusProvider,
        mainThreadProvider,
        sampleFeederProvider,
        decoderProvider,
        decoderExecutorProvider,
        sampleProcessorProvider,
        eventDataForwarderProvider,
        loggerProvider,
        cardReaderIdProvider,
        readerTypeProvider,
        headsetListenerProvider);
  }

  public static SquarewaveDecoder provideSquarewaveDecoder(
      Crashnado crashnado,
      BadEventSink bus,
      SwipeBus swipeBus,
      MainThread mainThread,
      SampleFeeder sampleFeeder,
      SignalDecoder classifyingDecoder,
      ExecutorService decoderExecutor,
      SampleProcessor sampleProcessor,
      EventDataForwarder eventDataForwarder,
      SwipeEventLogger logger,
      CardReaderId cardReaderId,
      ReaderTypeProvider readerTypeProvider,
      HeadsetConnectionListener headsetConnectionListener) {
    return Preconditions.checkNotNull(
        AudioModule.provideSquarewaveDecoder(
            crashnado,
            bus,
            swipeBus,
            mainThread,
            sampleFeeder,
            classifyingDecoder,
            decoderExecutor,
            sampleProcessor,
            eventDataForwarder,
            logger,
            cardReaderId,
            readerTypeProvider,
            headsetConnectionListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
