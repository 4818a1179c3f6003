/*
 * Wires the swipe audio path for one card reader. The providers build an event data forwarder
 * around the swipe logger and a sample feeder around the sample processor. They then build the
 * Squarewave decoder from thirteen collaborators, including both of those objects. The same
 * decoder instance also answers requests for the forwarder's carrier-detected listener type. The
 * nested Real module adds two aliases: EventDataListener resolves to the forwarder, and
 * HeadsetConnectionListener resolves to the Android implementation.
 */
package com.squareup.wavpool.swipe;

import com.squareup.badbus.BadEventSink;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.crashnado.Crashnado;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.SwipeEventLogger;
import com.squareup.squarewave.EventDataForwarder;
import com.squareup.squarewave.EventDataListener;
import com.squareup.squarewave.SampleFeeder;
import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.gum.SampleProcessor;
import com.squareup.thread.executor.MainThread;

import dagger.Binds;
import dagger.Provides;

import java.util.concurrent.ExecutorService;

@dagger.Module
public abstract class AudioModule {
  @Provides @SingleIn(CardReaderScope.class) static EventDataForwarder provideEventDataForwarder(
      SwipeEventLogger logger) {
    return new EventDataForwarder(logger);
  }

  @Provides @SingleIn(CardReaderScope.class) static SampleFeeder provideSampleFeeder(
      SampleProcessor sampleProcessor) {
    return new SampleFeeder(sampleProcessor);
  }

  @Provides @SingleIn(CardReaderScope.class) static SquarewaveDecoder provideSquarewaveDecoder(
      Crashnado crashnado, BadEventSink bus, SwipeBus swipeBus, MainThread mainThread,
      SampleFeeder sampleFeeder, SignalDecoder classifyingDecoder,
      @DecoderExecutor ExecutorService decoderExecutor, SampleProcessor sampleProcessor,
      EventDataForwarder eventDataForwarder, SwipeEventLogger logger, CardReaderId cardReaderId,
      ReaderTypeProvider readerTypeProvider, HeadsetConnectionListener headsetConnectionListener) {
    // The constructor takes readerTypeProvider before cardReaderId, the reverse of this method's
    // parameters. The two types differ, so a swapped pair would not compile.
    return new SquarewaveDecoder(crashnado, bus, swipeBus, mainThread, sampleFeeder,
        classifyingDecoder, decoderExecutor, sampleProcessor, eventDataForwarder, logger,
        readerTypeProvider, cardReaderId, headsetConnectionListener);
  }

  @Binds @SingleIn(CardReaderScope.class)
  abstract EventDataForwarder.OnCarrierDetectedListener provideOnCarrierDetectListener(
      SquarewaveDecoder detector);

  @dagger.Module
  public static abstract class Real {
    @Binds @SingleIn(CardReaderScope.class)
    abstract EventDataListener provideEventDataListener(EventDataForwarder eventDataForwarder);

    /**
     * Unlike the other bindings this one carries no scope annotation, so whether the Android
     * listener is shared depends on how AndroidHeadsetConnectionListener itself is scoped.
     */
    @Binds
    abstract HeadsetConnectionListener provideHeadsetConnectionListener(
        AndroidHeadsetConnectionListener headsetConnectionListener);
  }
}
