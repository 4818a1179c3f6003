/*
 * Plays tone sample arrays to the card reader through Android AudioTrack objects, one at a time,
 * and tells the native audio backend when each transmission ends. forwardToReader queues a tone
 * and checkAndPlay starts it. A looping tone plays until the next tone replaces it or
 * stopSendingToReader stops it. A one-shot tone holds back the queue until
 * PlaybackCompleteListener fires, which clears it and starts the next tone. queuedTones,
 * currentActiveTone and warnedOnError are guarded by this object's monitor, which Tones also
 * locks; native backend calls run on lcrExecutor and log events are posted to the main thread.
 */
package com.squareup.wavpool.swipe;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.lcr.AudioBackendNativeInterface;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Preconditions;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public class AndroidAudioPlayer implements AudioPlayer {
    /**
     * Number of times createAudioTrack builds a new track before it gives up and returns null.
     */
    private static final int AUDIO_TRACK_INIT_ATTEMPTS = 5;
    /**
     * Samples are interleaved stereo, so one frame holds two samples.
     */
    private static final int NUM_AUDIO_CHANNELS = 2;
    private final Integer outputSampleRate;
    private final AudioTrackFinisher audioTrackFinisher;
    private final Queue<Tones> queuedTones;
    private final ExecutorService lcrExecutor;
    private final Provider<Boolean> audioRunning;
    private final Provider<AudioBackendLegacy.Session> session;
    private final AudioBackendNativeInterface audioBackendNative;
    private final CardReaderListeners cardReaderListeners;
    private final MainThread mainThread;
    /**
     * The tone started last; null when nothing has started, after stopSendingToReader, or once its
     * one-shot track has completed.
     */
    private Tones currentActiveTone;
    /**
     * Limits the track-creation failure log to one event until reset clears it.
     */
    private boolean warnedOnError;

    public AndroidAudioPlayer(
            Integer outputSampleRate, AudioTrackFinisher audioTrackFinisher,
            Provider<Boolean> audioRunning, ExecutorService lcrExecutor,
            Provider<AudioBackendLegacy.Session> session, CardReaderListeners cardReaderListeners,
            MainThread mainThread,
            AudioBackendNativeInterface audioBackendNative) {
        this.outputSampleRate = outputSampleRate;
        this.audioTrackFinisher = audioTrackFinisher;
        this.audioRunning = audioRunning;
        this.lcrExecutor = lcrExecutor;
        this.session = session;
        this.audioBackendNative = audioBackendNative;

        queuedTones = new LinkedList<>();

        this.cardReaderListeners = cardReaderListeners;
        this.mainThread = mainThread;
    }

    @Override
    public synchronized void reset() {
        queuedTones.clear();
        stopSendingToReader();
        // Lets the next track-creation failure be logged again.
        warnedOnError = false;
    }

    @Override
    public void enableTransmission() {
        // Runs later on the LCR executor and does nothing if there is no backend session at that
        // moment.
        lcrExecutor.execute(() -> {
            if (session.get() == null) {
                return;
            }
            audioBackendNative.cr_comms_backend_audio_enable_tx_for_connection(
                    session.get().backend
            );
        });
    }

    @Override
    public synchronized void forwardToReader(boolean loop, short[] samples) {
        // Tones play in the order they are added; checkAndPlay either starts this one now or
        // leaves it queued.
        queuedTones.add(new Tones(loop, samples));
        checkAndPlay();
    }

    @Override
    public void notifyTransmissionComplete() {
        lcrExecutor.execute(() -> {
            if (session.get() == null) {
                return;
            }
            audioBackendNative.cr_comms_backend_audio_notify_phy_tx_complete(
                    session.get().backend
            );
        });
    }

    @Override
    public synchronized void stopSendingToReader() {
        // Tones.stop also tells the backend that transmission is complete, but only if the track
        // is still playing.
        if (currentActiveTone != null) {
            currentActiveTone.stop();
            currentActiveTone = null;
        }
    }

    /**
     * Checks whether we are able to play tones, and if so plays the next tone from
     * {@link #queuedTones}. A currently running looping tone is stopped first.
     *
     * @throws IllegalStateException if the resulting track couldn't be looped.
     */
    private synchronized void checkAndPlay() {
        // Tones stay queued while audio is not running; only a later forwardToReader or a playback
        // completion starts them.
        if (!audioRunning.get()) {
            return;
        }
        if (queuedTones.isEmpty()) {
            return;
        }
        if (currentActiveTone != null && !currentActiveTone.loop
                && currentActiveTone.audioTrack != null) {
            // A one-shot tone is still playing; its completion plays the next queued tone.
            return;
        }
        // A looping tone never completes by itself, so it is stopped to make way for the next
        // tone.
        if (currentActiveTone != null && currentActiveTone.loop) {
            currentActiveTone.stop();
        }
        // If the track cannot be built, play notifies completion and the tone still becomes
        // current with a null track, so a later call does not wait on it.
        Tones tone = queuedTones.remove();
        tone.play();
        currentActiveTone = tone;
    }

    /**
     * Returns the initialized AudioTrack, or <code>null</code> if it couldn't be initialized for
     * some reason.
     */
    private AudioTrack buildAudioTrack(boolean loop, short[] sound) {
        // Example at 44100 Hz: a looping 100-sample pattern becomes 44100 samples, giving a
        // frameCount of 22050; a one-shot sound keeps its length.
        short[] samplesToLoad = blowUpSamples(loop, sound);
        int sampleCount = samplesToLoad.length;
        int frameCount = sampleCount / NUM_AUDIO_CHANNELS;

        AudioTrack track = createAudioTrack(sampleCount);
        if (track == null) {
            return null;
        }

        // AudioTrack.write doesn't necessarily write everything in one go.
        int samplesWritten = 0;
        // write returns how many samples it accepted, and the offset moves forward by that count
        // until the static buffer holds every sample.
        while (samplesWritten < sampleCount) {
            int numRemaining = sampleCount - samplesWritten;
            int numSamplesWritten = track.write(samplesToLoad,
                    samplesWritten,
                    numRemaining);
            samplesWritten += numSamplesWritten;
        }

        if (loop) {
            // The loop runs from frame 0 to the last frame, and a loop count of -1 repeats it
            // without end.
            int loopingSuccess = track.setLoopPoints(0, frameCount, -1);
            if (loopingSuccess != AudioTrack.SUCCESS) {
                throw new IllegalStateException("couldn't loop the track: " + loopingSuccess);
            }
        }

        // Explicitly set full volume on both channels.
        track.setStereoVolume(1f, 1f);
        // Only one-shot tracks get a completion listener, and it is given the track's frame count.
        if (!loop) {
            audioTrackFinisher.notifyWhenComplete(frameCount, track,
                    new AndroidAudioPlayer.PlaybackCompleteListener());
        }

        return track;
    }

    /**
     * Tries to create and return an audio track from the given sample count. See {@link
     * #buildAudioTrack(boolean, short[])}
     * for more information.
     */
    private AudioTrack createAudioTrack(int sampleCount) {
        // 16-bit samples: two bytes per sample.
        int allocatedBytes = sampleCount * (10 >> 2);

        // 10 >> 2 is 2, so 44100 samples allocate 88200 bytes, which is exactly the static buffer
        // that buildAudioTrack fills.
        for (int attempt = 0; attempt < AUDIO_TRACK_INIT_ATTEMPTS; attempt++) {
            // A MODE_STATIC track needs the whole sound written before play, which is why the
            // buffer size is taken from the sample count.
            AudioTrack track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    outputSampleRate,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    allocatedBytes,
                    AudioTrack.MODE_STATIC);

            int state = track.getState();
            // Any state other than uninitialized counts as success; a static track with no data
            // written yet reports STATE_NO_STATIC_DATA.
            if (state != AudioTrack.STATE_UNINITIALIZED) {
                return track;
            }

            if (!warnedOnError) {
                // Copied into an effectively final local so that the lambda can capture it.
                int failedAttempt = attempt;
                mainThread.execute(() -> cardReaderListeners.getReaderEventLogger()
                        .logAudioEvent(AudioEventKt.audiotrackNotCreatedEvent(
                                failedAttempt, state, sampleCount)));
                warnedOnError = true;
            }
            // A failed track is released before the next attempt so that its native resources are
            // freed.
            track.release();
        }

        return null;
    }

    /**
     * Repeats looping samples to fill up to one second of output at the output sample rate.
     * Non-looping samples are returned unchanged.
     */
    private short[] blowUpSamples(boolean loop, short[] sound) {
        if (!loop) {
            return sound;
        }

        // Post-condition
        // resampledSound.length % sound.length == 0
        // where (% = modulo)
        short[] resampledSound = new short[outputSampleRate
                - (outputSampleRate % sound.length)];

        // The array length is the largest multiple of sound.length not above outputSampleRate; for
        // example, a rate of 44100 and a 1000-sample pattern give 44000 samples, or 44 copies.
        for (int i = 0; i < resampledSound.length; i += sound.length) {
            System.arraycopy(sound, 0, resampledSound, i, sound.length);
        }

        return resampledSound;
    }

    /**
     * One queued sound plus the track built for it when play runs. audioTrack is null before play,
     * after a failed build and after stop. Both methods lock the outer player, so they cannot run
     * at the same time as its synchronized methods.
     */
    private class Tones {
        private final boolean loop;
        private final short[] samples;
        private AudioTrack audioTrack;

        Tones(boolean loop,
                short[] samples) {
            this.loop = loop;
            this.samples = samples;
        }

        public void play() {
            synchronized (AndroidAudioPlayer.this) {
                // Checked at play time, after checkAndPlay has already removed the tone from the
                // queue, so an empty array is rejected only when it reaches the front.
                Preconditions.checkState(samples.length != 0, "Cannot play a zero-length sample.");

                audioTrack = buildAudioTrack(loop, samples);
                if (audioTrack == null) {
                    // Gracefully abort.
                    notifyTransmissionComplete();
                } else {
                    audioTrack.play();
                }
            }
        }

        public void stop() {
            synchronized (AndroidAudioPlayer.this) {
                if (audioTrack == null) {
                    return;
                }
                // A track that is not playing is left as it is: it is not stopped or released, and
                // no completion is sent.
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    return;
                }
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                // The backend is told that transmission ended before the track is released and
                // cleared.
                notifyTransmissionComplete();
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    /**
     * Completion callback that buildAudioTrack registers through audioTrackFinisher for one-shot
     * tracks.
     */
    class PlaybackCompleteListener implements AudioTrack.OnPlaybackPositionUpdateListener {
        @Override
        public void onMarkerReached(AudioTrack track) {
            // The finished track is released here, outside the lock.
            track.release();
            synchronized (AndroidAudioPlayer.this) {
                // Clears the current tone only if it still owns this track, so a tone started in
                // the meantime is kept.
                if (currentActiveTone != null && currentActiveTone.audioTrack == track) {
                    currentActiveTone = null;
                }
            }
            notifyTransmissionComplete();
            // Runs after the current tone was cleared, so the one-shot guard in checkAndPlay no
            // longer holds back the queue.
            checkAndPlay();  // Play the next queued tone, if any.
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {
            // Periodic notifications are not used.
            return;
        }
    }
}
