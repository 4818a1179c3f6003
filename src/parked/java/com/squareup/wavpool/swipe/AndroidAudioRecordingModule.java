/*
 * Dagger module that supplies the microphone recorder for a card reader scope, built from device
 * parameters, input sample rate, telephony and headset state, and exposes it as the Recorder
 * binding.
 */
package com.squareup.wavpool.swipe;

import android.telephony.TelephonyManager;

import com.squareup.badbus.BadEventSink;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.crashnado.Crashnado;
import com.squareup.dagger.SingleIn;
import com.squareup.squarewave.AudioFilter;
import com.squareup.squarewave.wav.InputSampleRate;
import com.squareup.thread.executor.MainThread;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

@Module(includes = AndroidDeviceParamsModule.class)
public abstract class AndroidAudioRecordingModule {

  /**
   * One MicRecorder per card reader scope. The sample rate and audio filter are passed as
   * providers, so MicRecorder reads them when it needs them and not at construction.
   */
  @SingleIn(CardReaderScope.class)
  @Provides
  static MicRecorder provideMicRecorder(Crashnado crashnado, @InputSampleRate Provider<Integer> sampleRate,
                                        AndroidDeviceParams androidDeviceParams, MainThread mainThread, TelephonyManager telephonyManager,
                                        BadEventSink bus, Provider<AudioFilter> audioFilter,
                                        HeadsetConnectionListener headsetConnectionListener
  ) {
    return new MicRecorder(crashnado,
            sampleRate,
            audioFilter,
            androidDeviceParams,
            mainThread,
            telephonyManager,
            bus,
            headsetConnectionListener
    );
  }

  /**
   * Requests for Recorder receive the same scoped MicRecorder instance.
   */
  @SingleIn(CardReaderScope.class)
  @Binds abstract Recorder provideRecorder(MicRecorder microphone);
}
