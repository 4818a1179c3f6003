/*
 * Keeps the last known headset state (connected, has microphone input) and tells the injected
 * listener only when either flag changes. initialize subscribes to the connection listener's
 * stream and feeds each emission through setState; destroy disposes that subscription. The
 * volatile field lets currentState be read from another thread.
 */
package com.squareup.wavpool.swipe;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;
import javax.inject.Provider;

public class Headset {
  public interface Listener {
    void onHeadsetConnectionChanged(HeadsetConnectionState headsetConnectionState);
  }

  private final HeadsetConnectionListener headsetConnectionListener;
  private volatile HeadsetConnectionState currentState = new HeadsetConnectionState(false, false);
  private final Provider<Listener> headsetListener;
  /**
   * Disposed by destroy. RxJava's CompositeDisposable disposes anything added after that, so
   * calling initialize after destroy leaves no live subscription.
   */
  private CompositeDisposable subs = new CompositeDisposable();

  @Inject
  public Headset(
      HeadsetConnectionListener headsetConnectionListener,
      Provider<Listener> headsetListener) {
    this.headsetConnectionListener = headsetConnectionListener;
    this.headsetListener = headsetListener;
  }

  public void initialize() {
    subs.add(headsetConnectionListener.onHeadsetStateChanged().subscribe(state-> setState(state.connected, state.hasMicInput)));
  }

  public void destroy() {
    subs.dispose();
  }

  public HeadsetConnectionState currentState() {
    return currentState;
  }

  public void setState(boolean connected, boolean hasMicInput) {
    // Equal flags are ignored, so the emissions (true,false) then (true,false) notify the listener
    // once.
    if (currentState.connected != connected || currentState.hasMicInput != hasMicInput) {
      currentState = new HeadsetConnectionState(connected, hasMicInput);
      // The Provider is resolved on each change rather than held.
      headsetListener.get().onHeadsetConnectionChanged(currentState);
    }
  }
}
