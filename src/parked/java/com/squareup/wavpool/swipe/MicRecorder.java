/*
 * Captures mono 16-bit microphone audio on a dedicated urgent-audio thread and streams it into an
 * AudioFilter. start() subscribes to headset changes, creates the HandlerThread and posts
 * BackgroundWork, whose run() keeps calling record() while it returns RESTART. record() retries
 * AudioRecord creation every 100 ms until it initializes, starts the filter, then reads 200-byte
 * buffers into it until running goes false or a run of empty reads forces a restart. stop() clears
 * running, which both loops poll, and quits the thread. State changes pass through setState, which
 * drops repeats and posts to the bus on the main thread.
 */
package com.squareup.wavpool.swipe;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.squareup.badbus.BadEventSink;
import com.squareup.crashnado.Crashnado;
import com.squareup.logging.RemoteLog;
import com.squareup.squarewave.AudioFilter;
import com.squareup.thread.executor.MainThread;

import io.reactivex.disposables.CompositeDisposable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.inject.Provider;

import shadow.timber.log.Timber;

/**
 * Records audio from the microphone and feeds it to the audio filter.
 */
public class MicRecorder implements Recorder {

  /**
   * Return values of record(): RESTART makes run() build a new AudioRecord, and STOP_THREAD ends
   * the recording thread.
   */
  private static final boolean RESTART = true;
  private static final boolean STOP_THREAD = false;

  /**
   * If the mic is recording but empty buffers are received for about a second,
   * something is wrong and the audio stack may need to be restarted.
   */
  private static final long AUDIO_INIT_THRESHOLD_MS = 1000;
  private static final int AUDIO_RECORD_BUFFER_SIZE_BYTES = 60 * 1000;
  private static final int AUDIO_RECORD_BUFFER_MILLIS = 30 * 1000;

  /** Size in bytes of each buffer read from the input. */
  public static final int PROCESS_BUFFER_SIZE_BYTES = 200;
  public static final int PROCESS_BUFFER_MILLIS = 100;

  /** Number of milliseconds we wait when AudioRecord returns empty buffers. */
  private static final long EMPTY_BUFFER_DELAY_MS = 250;

  /**
   * The 'other application is recording' error is reported at most
   * once per 15 minutes.
   */
  private static final long REPORTING_RATE_LIMIT_MS = 15 * 60 * 1000;

  private final Provider<AudioFilter> audioFilterProvider;
  private final Provider<Integer> sampleRateProvider;
  private final AndroidDeviceParams deviceParams;
  private final MainThread mainThread;
  private final TelephonyManager telephonyManager;
  private final BadEventSink bus;
  private final HeadsetConnectionListener headsetListener;
  private final Crashnado crashnado;
  private final BackgroundWork backgroundWork;

  /**
   * Time of the last rate-limited background event; -1 means none has been reported yet.
   */
  private long backgroundRecordingTimestamp = -1;

  private HandlerThread recorderThread;
  /**
   * Written by start() and stop() on the caller's thread and polled by the recording thread's
   * loops, hence volatile.
   */
  private volatile boolean running;
  private volatile State state = State.STOPPED;
  /**
   * Until the listener emits, hasMicInput is false, so getRecordingState() returns MISROUTED_AUDIO
   * whenever no call is active.
   */
  private HeadsetConnectionState headsetConnectionState =
      new HeadsetConnectionState(false, false);
  private CompositeDisposable headsetDisposable = new CompositeDisposable();


  public MicRecorder(Crashnado crashnado, Provider<Integer> sampleRateProvider,
      Provider<AudioFilter> audioFilterProvider, AndroidDeviceParams deviceParams,
      MainThread mainThread, TelephonyManager telephonyManager, BadEventSink bus,
      HeadsetConnectionListener headsetListener) {
    this.crashnado = crashnado;
    this.sampleRateProvider = sampleRateProvider;
    this.deviceParams = deviceParams;
    this.mainThread = mainThread;
    this.telephonyManager = telephonyManager;
    this.audioFilterProvider = audioFilterProvider;
    this.bus = bus;
    this.headsetListener = headsetListener;
    this.backgroundWork = new BackgroundWork();
  }

  @Override public synchronized void start() {
    Timber.d("MicRecorder#start()");
    // A second start() while recording does nothing.
    if (running) return;

    headsetDisposable.add(headsetListener
        .onHeadsetStateChanged()
        .subscribe(connectionState -> headsetConnectionState = connectionState));

    // stop() nulls recorderThread, so a non-null thread here means the previous run was never
    // stopped.
    if (recorderThread != null) {
      throw new IllegalStateException("Improper disposal of recorderThread.");
    }

    recorderThread = new HandlerThread("Sq-MicRecorder", Process.THREAD_PRIORITY_URGENT_AUDIO);
    recorderThread.start();
    Handler handler = new Handler(recorderThread.getLooper());
    Timber.d("Posting work to the recording thread...");
    // Set before posting so that record()'s loops see true when the work begins.
    running = true;
    handler.removeCallbacks(backgroundWork);
    handler.post(backgroundWork);
    setState(getRecordingState());
    Timber.d("Recording started.");
  }

  @Override public void stop() {
    Timber.d("MicRecorder#stop()");
    // clear() keeps the container usable for the next start().
    headsetDisposable.clear();
    // The recording loops see false on their next check, release the AudioRecord and let run()
    // return.
    running = false;
    setState(State.STOPPED);
    if (recorderThread != null) {
      recorderThread.quit();
      recorderThread = null;
    }
  }

  @Override public Recorder.State getRecordingState() {
    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
      return State.BLOCKED;
    }

    // For example, an idle phone with a headset whose hasMicInput is false yields MISROUTED_AUDIO.
    return headsetConnectionState.hasMicInput ? State.READY : State.MISROUTED_AUDIO;
  }

  private class BackgroundWork implements Runnable {
    @Override public void run() {
      crashnado.prepareStack();
      reportRecordingEvent("started_recording_mic");
      // The first record() call gets STOP_THREAD as its flag, so only a stall in a restarted
      // recorder, that is two stalls in a row, is reported as background recording.
      boolean restart = STOP_THREAD;
      try {
        do {
          restart = record(restart);
        }
        while (restart);
      } finally {
        Timber.d("Record thread terminated.");
      }
      reportRecordingEvent("done_recording_mic");
    }

    /**
     * Loops awaiting audio buffers until asked to stop recording.
     *
     * @return true if we should re-init the audio stack
     */
    private boolean record(boolean restart) {
      if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
        setState(State.BLOCKED);
        return STOP_THREAD;
      }

      AudioRecord audioRecord = null;
      final int bufferLength = PROCESS_BUFFER_SIZE_BYTES;
      boolean audioFilterSuccess = false;
      try {
        int sampleRate = sampleRateProvider.get();
        // -1 from the provider means no sample rate is known, and recording ends without creating
        // an AudioRecord.
        if (-1 == sampleRate) {
          setState(State.SAMPLE_RATE_UNSET);
          return STOP_THREAD;
        }
        Timber.d("Recording at %dHz", sampleRate);

        int recordInitPollCounts = 0;

        for (; ; ) {
          // Reset on each attempt, so the delta below times a single construction rather than the
          // whole retry loop.
          long recordInitPollMillis = System.currentTimeMillis();
          try {
            audioRecord = new AudioRecord( //
                audioSource(), //
                sampleRate, //
                AudioFormat.CHANNEL_IN_MONO, //
                AudioFormat.ENCODING_PCM_16BIT, //
                AUDIO_RECORD_BUFFER_SIZE_BYTES //
            );
          } catch (IllegalArgumentException e) {
            // A rejected parameter set is logged and retried after the 100 ms sleep.
            Timber.i(e, "sampleRate: %d", sampleRate);
          }

          if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
              break; // success
            }

            // Release the AudioRecord object once its been marked bad.
            if (!running) return STOP_THREAD;
            audioRecord.release();

            long recordInitPollDeltaMillis = System.currentTimeMillis() - recordInitPollMillis;

            // Report if initializing the recorder keeps failing or takes too long.
            if (recordInitPollCounts > 4
                || recordInitPollDeltaMillis > AUDIO_INIT_THRESHOLD_MS) {
              // The count is bumped only after this check, so the first report comes on the sixth
              // failed attempt (count 5) or after one slow construction; backgroundRecordingEvent
              // also rate-limits it.
              backgroundRecordingEvent("evt_background_recording_init");
              setState(State.BLOCKED);
            }
          }
          if (!running) return STOP_THREAD;
          recordInitPollCounts++;
          Thread.sleep(100);
        }

        audioFilterProvider.get().start(sampleRate);
        // Lets the finally block call finish() only when start() succeeded.
        audioFilterSuccess = true;

        audioRecord.startRecording();
        Timber.d("Recording started.");

        int emptyBufferCount = 0;
        ByteBuffer buffer = null;

        int length;
        int validInputReceived = 0;
        while (running) { // hot loop
          try {
            // Each read gets a new 200-byte direct buffer in little-endian order, matching 16-bit
            // PCM, which is 100 samples per read.
            buffer = ByteBuffer.allocateDirect(bufferLength);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            length = audioRecord.read(buffer, buffer.capacity());
          } catch (Exception e) {
            // Allocation or read failures are treated like an empty read, so they count toward the
            // restart threshold.
            RemoteLog.w(e, "Unable to allocateDirect while recording");
            length = 0;
          }
          // length is the number of bytes, not buffer size; it's also annoying to have
          // a read return something negative.
          if (length > 0) {
            audioFilterProvider.get().process(buffer, length);
            emptyBufferCount = 0;

            // validInputReceived makes the first non-empty read republish the recording state,
            // once per record() call.
            if (validInputReceived == 0) {
              setState(getRecordingState());
              validInputReceived = 1;
              continue;
            }
            continue;
          }

          // Empty buffer: wait before reading again.
          emptyBufferCount++;
          Thread.sleep(EMPTY_BUFFER_DELAY_MS);
          // 1000 / 250 = 4, so reads 1 to 4 of an empty run just sleep; the fifth, about 1.25 s
          // in, falls through to the reset.
          if (emptyBufferCount <= AUDIO_INIT_THRESHOLD_MS / EMPTY_BUFFER_DELAY_MS) {
            continue;
          }

          // Too many empty buffers in a row; the audio stack needs to be reset.
          if (restart) {
            // restart is true only when this call follows an earlier reset, so a single stall is
            // not reported.
            backgroundRecordingEvent("evt_background_recording");
            setState(State.BLOCKED);
          }
          audioRecord.release();
          return RESTART;
        }

        // Reached once stop() has cleared running.
        return STOP_THREAD;
      } catch (Throwable t) {
        // Checked throwables such as InterruptedException from Thread.sleep are wrapped so the
        // Runnable can rethrow them.
        throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
      } finally {
        // A failing release() is logged and swallowed so that finish() below still runs.
        try {
          if (audioRecord != null) {
            audioRecord.release();
          }
        } catch (Throwable t) {
          RemoteLog.w(t, "Ignoring exception from AudioRecord.release()");
        }

        if (audioFilterSuccess) {
          audioFilterProvider.get().finish();
        }
      }
    }

    /**
     * deviceParams chooses between the VOICE_RECOGNITION source and the plain microphone.
     */
    private int audioSource() {
      return deviceParams.useVoiceRecognition
          ? MediaRecorder.AudioSource.VOICE_RECOGNITION
          : MediaRecorder.AudioSource.MIC;
    }

    private void backgroundRecordingEvent(String evtName) {
      long now = System.currentTimeMillis();
      // Rate limit: after a report at time t, the next one is accepted only once now exceeds t +
      // 900000 ms (15 minutes).
      if (backgroundRecordingTimestamp < 0
          || backgroundRecordingTimestamp + REPORTING_RATE_LIMIT_MS < now) {
        backgroundRecordingTimestamp = now;
        Timber.d("Another application (%s) is recording in the background.", evtName);
        reportRecordingEvent(evtName);
      }
    }

    private void reportRecordingEvent(String eventName) {
      // Bus posts in this class all go through mainThread, whatever thread raised the event.
      mainThread.execute(() -> recorder().bus.post(new SwipeEvents.RecordingEvent(eventName)));
    }

    private MicRecorder recorder() {
      return MicRecorder.this;
    }
  }

  private void setState(State state) {
    // BLOCKED is narrowed to BLOCKED_NO_READER when the headset is disconnected or has no mic
    // input.
    if (state == State.BLOCKED) {
      if (!headsetConnectionState.connected || !headsetConnectionState.hasMicInput) {
        state = State.BLOCKED_NO_READER;
      }
    }
    // Repeated states are dropped, so the bus only sees changes.
    if (this.state == state) return;
    this.state = state;
    // Effectively final copy for the lambda, since the parameter may be reassigned above.
    State newState = state;
    mainThread.execute(() -> bus.post(newState));
  }
}
