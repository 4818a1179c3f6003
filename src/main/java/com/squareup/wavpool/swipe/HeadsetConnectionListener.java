package com.squareup.wavpool.swipe;

import io.reactivex.Observable;

/** Watches the audio jack for a plugged-in reader. */
public interface HeadsetConnectionListener {
  /** Emits each change of what is plugged into the audio jack. */
  Observable<HeadsetConnectionState> onHeadsetStateChanged();
}
