/*
 * Dagger module that makes one AudioBackendLegacy per card-reader scope and exposes it under
 * several types: SampleProcessor and LcrBackend here, and R4Decoder in the nested Real module. It
 * also provides the backend's current session and a reader-type lookup. Real wraps the native
 * audio and card-reader interfaces in bridges that the backend constructor needs; a component
 * using this module must get those bridges from Real or from another module.
 */
package com.squareup.wavpool.swipe;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderPointer;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.LcrModule;
import com.squareup.cardreader.lcr.AudioBackendNativeInterface;
import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.dagger.SingleIn;
import com.squareup.squarewave.EventDataListener;
import com.squareup.squarewave.gum.SampleProcessor;
import com.squareup.squarewave.m1.R4Decoder;
import com.squareup.squarewave.wav.InputSampleRate;
import com.squareup.squarewave.wav.OutputSampleRate;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@Module
public abstract class LegacyLcrAudioModule {
  /**
   * Only the input sample rate comes as a Provider, so the backend can read it later. The output
   * rate is fixed as a plain Integer at construction.
   */
  @Provides
  @SingleIn(CardReaderScope.class)
  static AudioBackendLegacy provideAudioBackend(@InputSampleRate
      Provider<Integer> inputSampleRateProvider, @OutputSampleRate
      Integer outputSampleRate, AudioPlayer audioPlayer, @LcrModule.LCR
      ExecutorService lcrExecutorService, Provider<CardReaderPointer>
      cardReaderPointerProvider, EventDataListener eventDataListener,
      AudioBackendBridge backendInterface, CardReaderBridge
      cardReaderInterface) {
    return new AudioBackendLegacy(inputSampleRateProvider, outputSampleRate,
        audioPlayer, lcrExecutorService, cardReaderPointerProvider,
        eventDataListener, backendInterface, cardReaderInterface);
  }

  /**
   * Not scoped, so each injection asks the backend for its session at that moment. The result may
   * be null, and injection sites must accept that.
   */
  @Provides
  static @Nullable AudioBackendLegacy.Session provideAudioBackendSession(AudioBackendLegacy backend) {
    return backend.getSession();
  }

  @Provides static ReaderTypeProvider provideReaderTypeProvider(CardReaderInfo info) {
    // The method reference reads the reader type on each call, so later changes to the
    // CardReaderInfo are seen.
    return info::getReaderType;
  }

  /**
   * This binding and the next point to the same scoped backend. Within one card-reader scope, the
   * SampleProcessor, the LcrBackend and the backend are one object.
   */
  @Binds
  @SingleIn(CardReaderScope.class)
  abstract SampleProcessor provideSampleProcessor(AudioBackendLegacy audioBackend);

  @Binds
  @SingleIn(CardReaderScope.class)
  abstract LcrBackend provideLcrBackend(AudioBackendLegacy audioBackend);

  @Module
  public abstract static class Real {
    /**
     * Makes the scoped backend also serve as the R4Decoder, which the SqLink decoder factories
     * consume.
     */
    @Binds
    @SingleIn(CardReaderScope.class)
    abstract R4Decoder provideR4Decoder(AudioBackendLegacy audioBackend);

    @Provides
    @SingleIn(CardReaderScope.class)
    static AudioBackendBridge provideAudioBackendInterface(AudioBackendNativeInterface
        realAudioBackendInterface) {
      // A single native bridge is built per card-reader scope.
      return new AudioBackendBridge.AudioBackendNativeBridge(realAudioBackendInterface);
    }

    @Provides
    @SingleIn(CardReaderScope.class)
    static CardReaderBridge provideCardReaderInterface(CardreaderNativeInterface
        realCardreaderInterface) {
      return new CardReaderBridge.CardReaderNativeBridge(realCardreaderInterface);
    }
  }
}
