/*
 * Dagger factory for the MicRecorder that AndroidAudioRecordingModule provides. It holds one
 * Provider per dependency and resolves most of them on each get(). It passes the sample-rate and
 * audio-filter providers through unresolved, then calls the module method and rejects a null
 * result. The static create and provideMicRecorder methods offer the same construction without an
 * existing factory instance.
 */
package com.squareup.wavpool.swipe;

import android.telephony.TelephonyManager;

import com.squareup.badbus.BadEventSink;
import com.squareup.crashnado.Crashnado;
import com.squareup.squarewave.AudioFilter;
import com.squareup.thread.executor.MainThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Keeps no instance of its own, so each get() call builds a new MicRecorder.
 */
public final class AndroidAudioRecordingModule_ProvideMicRecorderFactory implements Factory<MicRecorder> {
    private final Provider<Crashnado> crashnadoProvider;

    /**
     * Kept as a Provider and passed on as it is, matching the module method's Provider<Integer>
     * parameter.
     */
    private final Provider<Integer> sampleRateProvider;

    private final Provider<AndroidDeviceParams> androidDeviceParamsProvider;

    private final Provider<MainThread> mainThreadProvider;

    private final Provider<TelephonyManager> telephonyManagerProvider;

    private final Provider<BadEventSink> busProvider;

    /**
     * Also passed on unresolved, so MicRecorder itself looks up the filter.
     */
    private final Provider<AudioFilter> audioFilterProvider;

    private final Provider<HeadsetConnectionListener> headsetConnectionListenerProvider;

    /**
     * Stores the providers without calling any of them.
     */
    public AndroidAudioRecordingModule_ProvideMicRecorderFactory(
                                                                 Provider<Crashnado> crashnadoProvider, Provider<Integer> sampleRateProvider,
                                                                 Provider<AndroidDeviceParams> androidDeviceParamsProvider, Provider<MainThread> mainThreadProvider,
                                                                 Provider<TelephonyManager> telephonyManagerProvider, Provider<BadEventSink> busProvider,
                                                                 Provider<AudioFilter> audioFilterProvider,
                                                                 Provider<HeadsetConnectionListener> headsetConnectionListenerProvider
    ) {
        this.crashnadoProvider = crashnadoProvider;
        this.sampleRateProvider = sampleRateProvider;
        this.androidDeviceParamsProvider = androidDeviceParamsProvider;
        this.mainThreadProvider = mainThreadProvider;
        this.telephonyManagerProvider = telephonyManagerProvider;
        this.busProvider = busProvider;
        this.audioFilterProvider = audioFilterProvider;
        this.headsetConnectionListenerProvider = headsetConnectionListenerProvider;
    }

    /**
     * Dependencies are resolved in parameter order on every call, and an exception from any
     * provider propagates from here.
     */
    @Override
    public MicRecorder get() {
        return provideMicRecorder(
                crashnadoProvider.get(),
                sampleRateProvider,
                androidDeviceParamsProvider.get(),
                mainThreadProvider.get(),
                telephonyManagerProvider.get(),
                busProvider.get(),
                audioFilterProvider,
                headsetConnectionListenerProvider.get()
        );
    }

    /**
     * Only wraps the providers; nothing is resolved until get().
     */
    public static AndroidAudioRecordingModule_ProvideMicRecorderFactory create(
                                                                               Provider<Crashnado> crashnadoProvider, Provider<Integer> sampleRateProvider,
                                                                               Provider<AndroidDeviceParams> androidDeviceParamsProvider,
                                                                               Provider<MainThread> mainThreadProvider, Provider<TelephonyManager> telephonyManagerProvider,
                                                                               Provider<BadEventSink> busProvider, Provider<AudioFilter> audioFilterProvider,
                                                                               Provider<HeadsetConnectionListener> headsetConnectionListenerProvider
    ) {
        return new AndroidAudioRecordingModule_ProvideMicRecorderFactory(
                crashnadoProvider,
                sampleRateProvider,
                androidDeviceParamsProvider,
                mainThreadProvider,
                telephonyManagerProvider,
                busProvider,
                audioFilterProvider,
                headsetConnectionListenerProvider
        );
    }

    /**
     * Throws NullPointerException with the message below if the module returns null, because this
     * binding is not marked nullable.
     */
    public static MicRecorder provideMicRecorder(Crashnado crashnado, Provider<Integer> sampleRate,
                                                 AndroidDeviceParams androidDeviceParams, MainThread mainThread, TelephonyManager telephonyManager,
                                                 BadEventSink bus, Provider<AudioFilter> audioFilter, HeadsetConnectionListener headsetConnectionListener
    ) {
        return Preconditions.checkNotNull(
                AndroidAudioRecordingModule.provideMicRecorder(
                        crashnado,
                        sampleRate,
                        androidDeviceParams,
                        mainThread,
                        telephonyManager,
                        bus,
                        audioFilter,
                        headsetConnectionListener
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
