/*
 * Turns headset connection events into the creation or destruction of an audio card reader, but
 * only while the headset is enabled and the native libraries are usable. Every entry point (enable
 * toggle, library load callback, connection change) funnels into performHeadsetWork with a
 * connection state. If the libraries are not yet loaded, it registers itself with the
 * LibraryLoader and re-runs the work with a fresh state once they load. At most one audio reader
 * context is held at a time, and it is released on disconnect or reset.
 */
package com.squareup.cardreader;

import com.squareup.badbus.BadEventSink;
import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;
import com.squareup.wavpool.swipe.Headset;
import com.squareup.wavpool.swipe.HeadsetConnectionState;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.timber.log.Timber;

/**
 * Dispatches headset state changes to the {@link CardReaderFactory}
 */
@SingleIn(AppScope.class) public class HeadsetStateDispatcher implements Headset.Listener,
        LibraryLoader.LibraryLoaderListener {
  private final LibraryLoader libraryLoader;
  private final CardReaderFactory cardReaderFactory;
  private final CardReaderListeners cardReaderListeners;
  private final BadEventSink rootBus;
  private final Provider<HeadsetConnectionState> headsetConnectionState;
  private final Features features;

  /**
   * Gates all headset work; it stays false until setHeadsetEnabled(true) is called.
   */
  private boolean headsetEnabled;
  /**
   * Non-null only while an audio reader exists; it is created on connect and destroyed and cleared
   * on disconnect.
   */
  private CardReaderContext cardReaderContext;

  @Inject
  public HeadsetStateDispatcher(Provider<HeadsetConnectionState> headsetConnectionState,
      LibraryLoader libraryLoader, CardReaderListeners cardReaderListeners,
      CardReaderFactory cardReaderFactory, BadEventSink rootBus, Features features) {
    this.headsetConnectionState = headsetConnectionState;
    this.libraryLoader = libraryLoader;
    this.cardReaderListeners = cardReaderListeners;
    this.cardReaderFactory = cardReaderFactory;
    this.rootBus = rootBus;
    this.features = features;
  }

  /**
   * Calls onHeadsetDisconnected directly rather than through performHeadsetWork, so any existing
   * audio reader is destroyed even though the enabled gate is now false.
   */
  public void reset() {
    headsetEnabled = false;
    onHeadsetDisconnected();
  }

  /**
   * Re-reads the current connection state, so enabling while a reader is already plugged in
   * connects it immediately.
   */
  public void setHeadsetEnabled(Boolean enabled) {
    Timber.d("HeadsetStateDispatcher#setHeadsetEnabled(%s)", enabled);
    headsetEnabled = enabled;
    performHeadsetWork(headsetConnectionState.get());
  }

  /**
   * Unregisters first so this callback fires once per registration, then fetches the live state,
   * because events that arrived while libraries were loading were dropped.
   */
  @Override public void onLibrariesLoaded() {
    libraryLoader.removeLibraryLoadedListener(this);
    Timber.d("HeadsetStateDispatcher: native libraries have been loaded!");
    performHeadsetWork(headsetConnectionState.get());
  }

  @Override public void onLibrariesFailedToLoad(String message) {
    libraryLoader.removeLibraryLoadedListener(this);
  }

  @Override public void onHeadsetConnectionChanged(HeadsetConnectionState headsetStateChange) {
    Timber.d("HeadsetStateDispatcher: headset connection changed: %s", headsetStateChange);
    performHeadsetWork(headsetStateChange);
  }

  /**
   * The branches are ordered by priority. A load error is reported to the external listener only
   * when a reader is actually connected. An unloaded library defers the work until
   * onLibrariesLoaded. The magstripe feature flag drops the event entirely. Only the last branch
   * changes the reader and posts the state on the root bus.
   */
  private void performHeadsetWork(HeadsetConnectionState headsetStateChange) {
    if (!headsetEnabled) {
      return;
    }

    if (libraryLoader.hasLoadError() && headsetStateChange.isReaderConnected()) {
      LibraryLoadErrorListener listener = externalListener();
      listener.onLibrariesFailedToLoad();
    } else if (!libraryLoader.isLoaded()) {
      libraryLoader.addLibraryLoadedListener(this);
      Timber.d("Native libs are not yet loaded - ignoring headset info for now.");
    } else if (features.isEnabled(Features.Feature.DISABLE_MAGSTRIPE_PROCESSING)) {
      Timber.d("Ignoring audio data - magstripe disabled by feature flag");
    } else {
      if (headsetStateChange.isReaderConnected()) {
        onHeadsetConnected();
      } else {
        onHeadsetDisconnected();
      }
      rootBus.post(headsetStateChange);
    }
  }

  /**
   * Idempotent: a repeated connected event keeps the existing context instead of creating a second
   * audio reader.
   */
  private void onHeadsetConnected() {
    if (cardReaderContext == null) {
      cardReaderContext = cardReaderFactory.forAudio();
    }
  }

  /**
   * Destroys the reader by its id and clears the field, so a later connect builds a fresh context.
   * It does nothing if no reader exists.
   */
  private void onHeadsetDisconnected() {
    if (cardReaderContext != null) {
      cardReaderFactory.destroy(cardReaderContext.cardReaderId);
      cardReaderContext = null;
    }
  }

  private LibraryLoadErrorListener externalListener() {
    return cardReaderListeners.getLibraryLoadErrorListener();
  }
}
