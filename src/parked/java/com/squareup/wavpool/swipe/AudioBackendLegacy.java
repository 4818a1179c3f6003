/*
 * Legacy audio backend that connects the card reader's native code to Android audio. initialize
 * allocates a native audio backend Session, initializes it with the sample rates and a timer, and
 * uses it to initialize the native card reader; resetBackend shuts it down and frees it. Incoming
 * samples and reader-type changes are queued on lcrExecutor against the current Session. Outgoing
 * tones and transmission notices go through AudioPlayer. Native events for carrier detection,
 * connection timeout and comms rate are passed on to the listeners.
 */
package com.squareup.wavpool.swipe;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderFeatureLegacy;
import com.squareup.cardreader.CardReaderPointer;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.ReaderEventLogger;
import com.squareup.cardreader.TimerApiLegacy;
import com.squareup.cardreader.lcr.CrCommsRate;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_audio_t;
import com.squareup.protos.logging.events.swipe_experience.SignalFound;
import com.squareup.protos.logging.events.swipe_experience.SqLinkDemodInfo;
import com.squareup.squarewave.EventDataListener;
import com.squareup.squarewave.gum.EventData;
import com.squareup.squarewave.gum.Mapping;
import com.squareup.squarewave.gum.SampleProcessor;
import com.squareup.squarewave.gum.StatsAndMaybePacket;
import com.squareup.squarewave.m1.R4Decoder;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import shadow.timber.log.Timber;

public class AudioBackendLegacy
        implements SampleProcessor, R4Decoder, LcrBackend, AudioBackend {
    private final Provider<Integer> inputSampleRate;
    private final Integer outputSampleRate;
    private final AudioPlayer audioPlayer;
    private final ExecutorService lcrExecutor;
    /**
     * Pointer to the initialized card reader; separate from audioBackend, which wraps the native
     * audio backend.
     */
    private final Provider<CardReaderPointer> session;
    private final EventDataListener eventDataListener;
    /**
     * Non-null only between initialize and resetBackend.
     */
    private Session audioBackend;
    private final AudioBackendBridge audioBackendBridge;
    private final CardReaderBridge cardReaderBridge;

    public AudioBackendLegacy(
            Provider<Integer> inputSampleRate,
            Integer outputSampleRate,
            AudioPlayer audioPlayer,
            ExecutorService lcrExecutor,
            Provider<CardReaderPointer> session,
            EventDataListener eventDataListener,
            AudioBackendBridge audioBackendBridge,
            CardReaderBridge cardReaderBridge
    ) {
        this.inputSampleRate = inputSampleRate;
        this.outputSampleRate = outputSampleRate;
        this.audioPlayer = audioPlayer;
        this.lcrExecutor = lcrExecutor;
        this.session = session;
        this.eventDataListener = eventDataListener;
        this.audioBackendBridge = audioBackendBridge;
        this.cardReaderBridge = cardReaderBridge;
    }

    /**
     * Set by initialize. onConnectionTimeout and onCommsRateUpdated dereference it, so initialize
     * must run before they are called.
     */
    private CardReaderFeatureLegacy.CardReaderFeatureListener featureListener;

    @Nullable
    public Session getSession() {
        return audioBackend;
    }

    @Override
    public CardReaderPointer initialize(
            TimerApiLegacy.TimerConfig timerConfig,
            CardReaderFeatureLegacy.CardReaderFeatureListener featureListener,
            CardReaderFeatureLegacy featureDispatcher
    ) {
        // Stored before the duplicate check, so a second initialize call still replaces the
        // listener before it throws.
        this.featureListener = featureListener;

        // Only one backend may exist at a time; resetBackend must run before initialize is called
        // again.
        if (audioBackend != null) {
            throw new IllegalStateException("Audio backend already exists!");
        }

        audioBackend = new Session(audioBackendBridge.cr_comms_backend_audio_alloc());

        // The input rate provider is read once here, and this object is passed to the native
        // initializer along with the handle and the timer.
        final LcrBackend.BackendSession backendSession = new LcrBackend.BackendSession(
                this.audioBackendBridge.initialize_backend_audio(
                        inputSampleRate.get(),
                        outputSampleRate,
                        audioBackend.backend,
                        timerConfig.timer,
                        this
                )
        );

        // The card reader is built on the audio backend's api, so the audio backend has to be
        // initialized first.
        return new CardReaderPointer(
                this.cardReaderBridge.cardreader_initialize(
                        backendSession.api,
                        timerConfig.timer,
                        featureDispatcher
                )
        );
    }

    @Override
    public void cardReaderInitialized() {
        // There is nothing to notify until the card reader pointer exists.
        if (session.get() == null) {
            return;
        }
        this.cardReaderBridge.cr_cardreader_notify_reader_plugged(session.get().getId());

    }

    @Override
    public synchronized void resetBackend() {
        // Shutdown comes before free, and both need audioBackend to be non-null, so this must
        // follow initialize.
        audioBackendBridge.cr_comms_backend_audio_shutdown(audioBackend.backend);
        audioBackendBridge.cr_comms_backend_audio_free(audioBackend.backend);
        audioBackend = null;

        // The player reset clears queued tones and stops the current one after the native side is
        // gone.
        audioPlayer.reset();
    }

    @Override
    public void powerOnReader() {
        // Both calls are queued on the LCR executor, with the enable call first.
        enableTransmission();
        notifyTransmissionComplete();
    }

    @Override
    public void onResume() {
        notifyTransmissionComplete();
    }

    @Override
    public void feedSamples(ByteBuffer samples, int sampleCount) {
        lcrExecutor.execute(() -> {
            // The field is read once, so the null check and the native call use the same Session
            // even if resetBackend clears the field in the meantime.
            Session session = audioBackend;
            if (session == null) {
                return;
            }

            // The buffer is read when the task runs, from offset 0, for sampleCount samples.
            audioBackendBridge.feed_audio_samples(
                    session.backend,
                    samples,
                    0,
                    sampleCount);
        });
    }

    @Override
    public StatsAndMaybePacket decodeR4Packet(final SignalFound.LinkType linkType, final short[] shorts) {
        // Runs on the caller's thread, not on the LCR executor. With no card reader there is
        // nothing to decode, so it returns an INCOMPLETE result with no packet.
        if (session.get() == null) {
            return new StatsAndMaybePacket(
                    null,
                    new SqLinkDemodInfo.Builder().result(SqLinkDemodInfo.DemodResult.INCOMPLETE)
                            .build()
            );
        }
        //noinspection ConstantConditions
        return (StatsAndMaybePacket) audioBackendBridge.decode_r4_packet(
                session.get().getId(),
                Mapping.linkTypeToLcrLinkType(linkType),
                shorts
        );
    }

    @Override
    public void setLegacyReaderType(final SignalFound.ReaderType readerType) {
        // Queued like feedSamples, and dropped if no Session exists when the task runs.
        lcrExecutor.execute(() -> {
            Session session = audioBackend;
            if (session == null) {
                return;
            }

            audioBackendBridge.set_legacy_reader_type(
                    session.backend,
                    Mapping.readerTypeToLcrReaderType(readerType)
            );
        });
    }

    public void triggerOnCarrierDetectEvent(EventData eventData) {
        onCarrierDetectEvent(eventData);
    }

    private void enableTransmission() {
        audioPlayer.enableTransmission();
    }

    private void notifyTransmissionComplete() {
        audioPlayer.notifyTransmissionComplete();
    }

    @Override
    public void stopSendingToReader() {
        audioPlayer.stopSendingToReader();
    }

    @Override
    public void onCarrierDetectEvent(EventData eventData) {
        // Carrier events are dropped when no listener was supplied.
        if (eventDataListener == null) {
            return;
        }
        eventDataListener.onReceiveEventData(eventData);
    }

    @Override
    public void sendToReader(boolean loop, short[] sound) {
        audioPlayer.forwardToReader(loop, sound);
    }

    @Override
    public void onConnectionTimeout() {
        Timber.d("Reader connection timeout");
        featureListener.onAudioConnectionTimeout();
    }

    @Override
    public void onCommsRateUpdated(int reportedRate, String rateAsString,
                                   int reportedMaxRate, String maxRateAsString) {
        // Native integer rates are mapped to CrCommsRate values before they are reported.
        featureListener.onCommsRateUpdated(
                new ReaderEventLogger.CommsRate(CrCommsRate.swigToEnum(reportedRate), rateAsString,
                        CrCommsRate.swigToEnum(reportedMaxRate), maxRateAsString
                )
        );
    }

    /**
     * Wraps the native audio backend handle. As an inner class, each Session keeps a reference to
     * its AudioBackendLegacy.
     */
    public class Session {
        public final SWIGTYPE_p_cr_comms_backend_audio_t backend;

        public Session(SWIGTYPE_p_cr_comms_backend_audio_t backend) {
            this.backend = backend;
        }
    }
}
