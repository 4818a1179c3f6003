/*
 * Supplies the signal decoders that the classifying decoder is built from: O1, Gen2, and two
 * SqLink decoders built on an R4Decoder, tagged R4_FAST and R4_SLOW. The @R4FastSignal and
 * @R4SlowSignal qualifiers keep the two SqLinkSignalDecoder bindings apart. A second pair of
 * providers exposes each of them, under the same qualifier, as a SignalDecoder, the type that
 * provideClassifyingDecoder asks for. Prod makes the SquarewaveDecoder answer requests for
 * AudioFilter.
 */
package com.squareup.wavpool.swipe;

import com.squareup.cardreader.CardReaderScope;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.logging.events.swipe_experience.SignalFound;
import com.squareup.squarewave.AudioFilter;
import com.squareup.squarewave.ClassifyingDecoder;
import com.squareup.squarewave.SignalDecoder;
import com.squareup.squarewave.gen2.Gen2SignalDecoder;
import com.squareup.squarewave.m1.R4Decoder;
import com.squareup.squarewave.m1.R4FastSignal;
import com.squareup.squarewave.m1.R4SlowSignal;
import com.squareup.squarewave.m1.SqLinkSignalDecoder;
import com.squareup.squarewave.o1.O1SignalDecoder;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class DecoderModule {
  @Provides @SingleIn(CardReaderScope.class)
  static public Gen2SignalDecoder provideGen2SignalDecoder() {
    return new Gen2SignalDecoder();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static public O1SignalDecoder provideO1SignalDecoder() {
    return new O1SignalDecoder();
  }

  /**
   * These SqLink providers carry no scope annotation, so each injection builds a new decoder. Only
   * the fast or slow link type passed to the constructor tells the two apart.
   */
  @Provides @R4FastSignal static public SqLinkSignalDecoder provideFastSqLinkSignalDecoder(
      R4Decoder r4Decoder) {
    return new SqLinkSignalDecoder(r4Decoder, SignalFound.LinkType.R4_FAST);
  }

  @Provides @R4SlowSignal static public SqLinkSignalDecoder provideSlowSqLinkSignalDecoder(
      R4Decoder r4Decoder) {
    return new SqLinkSignalDecoder(r4Decoder, SignalFound.LinkType.R4_SLOW);
  }

  /**
   * Carries the card-reader scope annotation, so its O1, Gen2, fast and slow decoders are resolved
   * only when this decoder is first built for that scope.
   */
  @Provides @SingleIn(CardReaderScope.class) static ClassifyingDecoder provideClassifyingDecoder(
      O1SignalDecoder o1SignalDecoder, @R4FastSignal SignalDecoder fastSqLinkSignalDecoder,
      @R4SlowSignal SignalDecoder slowSqLinkSignalDecoder, Gen2SignalDecoder gen2SignalDecoder) {
    return new ClassifyingDecoder(o1SignalDecoder, fastSqLinkSignalDecoder, slowSqLinkSignalDecoder,
        gen2SignalDecoder);
  }

  @Provides @R4FastSignal static public SignalDecoder provideR4FastSignalDecoder(
      @R4FastSignal SqLinkSignalDecoder r4FastSignalDecoder) {
    return r4FastSignalDecoder;
  }

  @Provides @R4SlowSignal static public SignalDecoder provideR4SlowSignalDecoder(
      @R4SlowSignal SqLinkSignalDecoder r4SlowSignalDecoder) {
    return r4SlowSignalDecoder;
  }

  @dagger.Module
  public static abstract class Prod {
    /**
     * The SquarewaveDecoder also serves requests for AudioFilter, so no separate filter object is
     * created.
     */
    @Binds @SingleIn(CardReaderScope.class)
    abstract AudioFilter provideAudioFilter(SquarewaveDecoder detector);
  }
}
