/*
 * Keeps the recorder, stream volumes and ringer mode in step with two conditions: whether the
 * card-reader scope is running and whether the headset state reports a reader connected. onStart
 * subscribes to bus events, resumes the reader awakener and syncs at once. Each later headset
 * event or library-loaded callback syncs again. A sync starts or stops the recorder, then either
 * raises the music stream to the capped maximum and mutes the unused stream, or restores the
 * captured volumes and ringer mode. onStop tears all of this down except while firmware is
 * updating.
 */
package com.squareup.wavpool.swipe;

import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.AudioEventName;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.R6CardReaderAwakener;
import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.logging.RemoteLog;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import shadow.timber.log.Timber;

/**
 * Manages the device's output volume and starts and stops the recorder.
 */
public class AudioStartAndStopper
    implements CardReaderPauseAndResumer.StartsAndStops, LibraryLoader.LibraryLoaderListener {
  /**
   * The reader's audio stream: maxVolume and initialVolume both refer to this stream.
   */
  private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
  // A stream the reader doesn't use; it is muted while the reader is active.
  private static final int UNUSED_STREAM_TYPE = 1;
  private static final int NO_FLAGS = 0;

  /**
   * Read on every sync and setVolume rather than cached, so each decision uses the scope's current
   * running state.
   */
  private final Provider<Boolean> isRunning;
  private final BadBus bus;
  private final Provider<Recorder> recorderProvider;
  private final Provider<HeadsetConnectionState> headset;
  private final Provider<LcrBackend> lcrBackend;
  private final AudioManager audioManager;
  private final CompositeDisposable subs = new CompositeDisposable();
  private final R6CardReaderAwakener r6CardReaderAwakener;
  private final CardReaderInfo cardReaderInfo;

  /**
   * Fixed at construction as the stream's maximum times maxVolumeFraction, truncated. For example,
   * a maximum of 15 with fraction 0.75 gives 11.25, which is stored as 11.
   */
  private final int maxVolume;
  /**
   * The volumes and ringer mode restored when the reader is not active. They are not final because
   * setInitialAudioState captures them again.
   */
  private int initialVolume;
  private int initialUnusedStreamVolume;
  private int initialRingerMode;
  private final LibraryLoader libraryLoader;
  private final CardReaderListeners cardReaderListeners;

  public AudioStartAndStopper(Provider<Boolean> isRunning, BadBus bus, AudioManager audioManager,
      CardReaderInfo cardReaderInfo, LibraryLoader libraryLoader,
      Provider<Recorder> recorderProvider, Provider<HeadsetConnectionState> headset,
      Provider<LcrBackend> lcrBackend, R6CardReaderAwakener r6CardReaderAwakener,
      float maxVolumeFraction, CardReaderListeners cardReaderListeners) {
    this.audioManager = audioManager;
    this.cardReaderInfo = cardReaderInfo;
    this.bus = bus;
    this.headset = headset;
    this.isRunning = isRunning;
    this.lcrBackend = lcrBackend;
    this.libraryLoader = libraryLoader;
    this.r6CardReaderAwakener = r6CardReaderAwakener;
    this.recorderProvider = recorderProvider;
    this.maxVolume = (int) (audioManager.getStreamMaxVolume(STREAM_TYPE) * maxVolumeFraction);
    this.cardReaderListeners = cardReaderListeners;
    // Captures the restore values before any sync can change the device's volumes.
    setInitialAudioState();
  }

  private void setInitialAudioState() {
    // The restore volume is capped at half of maxVolume using integer division. With maxVolume 11
    // the cap is 5, so a current volume of 9 is recorded as 5, while a volume of 3 stays 3.
    initialVolume = Math.min(audioManager.getStreamVolume(STREAM_TYPE), maxVolume / 2);
    initialUnusedStreamVolume = audioManager.getStreamVolume(UNUSED_STREAM_TYPE);
    initialRingerMode = audioManager.getRingerMode();
    cardReaderListeners.getReaderEventLogger().logAudioEvent(
        AudioEventKt.initialAudioStateEvent(initialVolume, initialUnusedStreamVolume,
            initialRingerMode));
    Timber.d("AudioStartAndStopper: Initial volume for stream %d = %d",STREAM_TYPE, initialVolume);
    Timber.d("AudioStartAndStopper: Initial volume for unused stream %d = %d", UNUSED_STREAM_TYPE,
        initialUnusedStreamVolume);
  }

  @Override public void onStart() {
    // While firmware is updating, no subscriptions, recorder or volume changes are made. onStop
    // skips its teardown in the same case, so the reader stays as it was.
    if (cardReaderInfo.isFirmwareUpdateInProgress()) {
      cardReaderListeners.getReaderEventLogger().logAudioEvent(
          AudioEventKt.audioEvent(AudioEventName.FW_UPDATE_ALREADY_AWAKE));
      Timber.d("AudioStartAndStopper#onStart() - already awake for firmware update.");
      return;
    }

    // Clearing disposes subscriptions left from an earlier start, so repeated onStart calls do not
    // register duplicate handlers. The CompositeDisposable stays usable after clear().
    subs.clear();

    subs.add(bus.events(ForceStopRecording.class)
        .subscribe(recording -> forceStopRecording()));
    subs.add(bus.events(HeadsetConnectionState.class)
        .subscribe(this::onHeadsetChanged));
    r6CardReaderAwakener.resume();
    // The snapshot is retaken only when no reader is connected. With a reader connected, the
    // current volumes may be the ones setVolume applied for an active reader, and restoring those
    // later would be wrong.
    if (!headset.get().isReaderConnected()) {
      setInitialAudioState();
    }
    // Syncs immediately with the current headset state instead of waiting for the next bus event.
    onHeadsetChanged(headset.get());
    lcrBackend.get().onResume();
  }

  @Override public void onStop() {
    if (cardReaderInfo.isFirmwareUpdateInProgress()) {
      cardReaderListeners.getReaderEventLogger()
          .logAudioEvent(AudioEventKt.audioEvent(AudioEventName.FW_UPDATE_STAY_AWAKE));
      Timber.d("AudioStartAndStopper#onStop() - staying awake for firmware update.");
      return;
    }
    stop();
  }

  /**
   * Acts as a one-shot listener: it is removed before sync, and sync registers it again only if
   * the libraries still report not loaded.
   */
  @Override public void onLibrariesLoaded() {
    libraryLoader.removeLibraryLoadedListener(this);
    Timber.d("AudioStartAndStopper#onLibrariesLoaded");
    sync();
  }

  /**
   * On failure the listener is dropped and nothing else happens. Recording stays off until a later
   * onStart or headset event calls sync again.
   */
  @Override public void onLibrariesFailedToLoad(String error) {
    libraryLoader.removeLibraryLoadedListener(this);
  }

  @VisibleForTesting
  void onHeadsetChanged(HeadsetConnectionState state) {
    Timber.d("AudioStartAndStopper#onHeadsetChanged(%s)", state);
    // The bus subscriptions stay on disconnect, so plugging the reader in again syncs.
    sync();
  }

  /**
   * Full teardown. Besides stopping the awakener and recorder, clearing the subscriptions means
   * later headset and force-stop events are ignored until onStart runs again.
   */
  public void stop() {
    libraryLoader.removeLibraryLoadedListener(this);
    r6CardReaderAwakener.stop();
    recorderProvider.get().stop();
    subs.clear();
  }

  /**
   * Stops only the recorder. Subscriptions and volumes stay as they are, so the next headset event
   * or onStart can start recording again through sync.
   */
  private void forceStopRecording() {
    recorderProvider.get().stop();
  }

  /**
   * If the libraries are not loaded, sync waits for the loader callback and changes nothing. If a
   * reader is connected and the scope is running, it starts recording. If connected but not
   * running, or not connected, it stops recording. Every path except the first then calls
   * setVolume.
   */
  private void sync() {
    boolean readerConnected = headset.get().isReaderConnected();
    if (!libraryLoader.isLoaded()) {
      libraryLoader.addLibraryLoadedListener(this);
      return;
    } else if (readerConnected) {
      if (isRunning.get()) {
        cardReaderListeners.getReaderEventLogger()
            .logAudioEvent(AudioEventKt.audioEvent(AudioEventName.START_RECORDING));
        Timber.d("AudioStartAndStopper#sync(), connected and running, starting recording");
        recorderProvider.get().start();
      } else {
        cardReaderListeners.getReaderEventLogger()
            .logAudioEvent(AudioEventKt.audioEvent(AudioEventName.STOP_RECORDING_NOT_RUNNING));
        Timber.d("AudioStartAndStopper#sync(), scope is not running, stopping the recorder");
        recorderProvider.get().stop();
      }
    } else {
      cardReaderListeners.getReaderEventLogger()
          .logAudioEvent(AudioEventKt.audioEvent(AudioEventName.STOP_RECORDING_NOT_CONNECTED));
      Timber.d("AudioStartAndStopper#sync(), headset removed, stopping the recorder");
      recorderProvider.get().stop();
    }
    setVolume();
  }

  private void setVolume() {
    // With fixed volume, the method returns before touching either stream or the ringer mode. It
    // reports the condition to the reader event log and remotely.
    if (audioManager.isVolumeFixed()) {
      cardReaderListeners.getReaderEventLogger().logAudioEvent(
          AudioEventKt.setVolumeErrorEvent("Device Does Not Support Volume Change"));
      IllegalStateException e =
          new IllegalStateException("Device does not support volume change");
      Timber.d("Cannot change device volume: %s", Log.getStackTraceString(e));
      RemoteLog.w(e, "Volume change not possible");
      return;
    }

    // The reader counts as active only when the scope is running and the reader is connected. For
    // example, running with no reader connected restores initialVolume, the unused stream's volume
    // and the initial ringer mode.
    boolean readerActive = isRunning.get() && headset.get().isReaderConnected();
    int wantedVolume = readerActive ? maxVolume : initialVolume;
    // While the reader is active the unused stream is muted; otherwise its initial volume is
    // restored.
    int wantedUnusedVolume = readerActive ? 0 : initialUnusedStreamVolume;
    // While the reader is active the ringer mode is set to normal; otherwise the initial mode is
    // restored.
    int ringerModeToSet = readerActive ? AudioManager.RINGER_MODE_NORMAL : initialRingerMode;
    // A SecurityException from either setStreamVolume call skips the remaining steps, including
    // the ringer change and the volume log, and is only logged.
    try {
      // set the unused stream volume first
      audioManager.setStreamVolume(UNUSED_STREAM_TYPE, wantedUnusedVolume, NO_FLAGS);
      audioManager.setStreamVolume(STREAM_TYPE, wantedVolume, NO_FLAGS);
      // Ringer failures are caught inside maybeSetRingerMode, so they cannot stop the volume log
      // below.
      maybeSetRingerMode(ringerModeToSet);
      // Reads both volumes back after setting them, so the event records what the device actually
      // applied next to what was wanted.
      logVolumeEvent(audioManager.getStreamVolume(STREAM_TYPE), wantedVolume,
          audioManager.getStreamVolume(UNUSED_STREAM_TYPE), wantedUnusedVolume);
    } catch (SecurityException e) {
      cardReaderListeners.getReaderEventLogger()
          .logAudioEvent(AudioEventKt.setVolumeErrorEvent(e.getMessage()));
      Timber.d(e, "Unable to set volume :" + e.getMessage());
    }
  }

  private void maybeSetRingerMode(int mode) {
    try {
      audioManager.setRingerMode(mode);
    } catch (SecurityException e) {
      cardReaderListeners.getReaderEventLogger()
          .logAudioEvent(AudioEventKt.audioEvent(AudioEventName.SET_RINGER_ERROR));
      // Below Android N the failure is reported remotely; from N onward it only goes to the debug
      // log.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        RemoteLog.w(e, "Unable to set ringer mode.");
      } else {
        Timber.d("Unable to set ringer mode, but it's probably not a big deal.");
      }
    }
  }

  private void logVolumeEvent(int streamVolume, int wantedVolume, int unusedVolume,
      int wantedUnusedVolume) {
    cardReaderListeners.getReaderEventLogger().logAudioEvent(
        AudioEventKt.setVolumeEvent(unusedVolume, wantedUnusedVolume, streamVolume, wantedVolume));
    Timber.d("AudioStartAndStopper#initialAudioState(stream %d, %d) (wanted %d)", STREAM_TYPE,
        streamVolume, wantedVolume);
    Timber.d("AudioStartAndStopper#initialAudioState(stream %d, %d) (wanted %d)",
        UNUSED_STREAM_TYPE, unusedVolume, wantedUnusedVolume);
  }

  /**
   * Package-private accessor for the capped restore volume computed in setInitialAudioState.
   */
  int getInitialVolume() {
    return initialVolume;
  }

  /**
   * Posted to the {@link com.squareup.badbus.BadBus} to stop audio recording.
   */
  public static class ForceStopRecording {
  }
}
