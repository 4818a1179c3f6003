/*
 * Wires the audio headset: one app-scoped Headset built from the Android connection listener, and
 * a Headset.Listener that resolves to the HeadsetStateDispatcher. Current connection state is read
 * on demand from that Headset.
 */
package com.squareup.cardreader;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.wavpool.swipe.AndroidHeadsetConnectionListener;
import com.squareup.wavpool.swipe.Headset;
import com.squareup.wavpool.swipe.HeadsetConnectionListener;
import com.squareup.wavpool.swipe.HeadsetConnectionState;

import dagger.Provides;

import javax.inject.Provider;

@dagger.Module
public class GlobalHeadsetModule {
  /**
   * The listener arrives as a Provider, which breaks the dependency cycle: the dispatcher itself
   * needs a Provider of the connection state, which is read from this Headset.
   */
  @Provides @SingleIn(AppScope.class) Headset provideHeadset(
      HeadsetConnectionListener connectionListener, Provider<Headset.Listener> wavpoolListener) {
    return new Headset(connectionListener, wavpoolListener);
  }

  /**
   * Unscoped, so every request returns the headset's state at that moment.
   */
  @Provides HeadsetConnectionState provideHeadsetConnectionState(Headset headset) {
    return headset.currentState();
  }

  @Provides HeadsetConnectionListener provideHeadsetConnectionListener(
      AndroidHeadsetConnectionListener listener) {
    return listener;
  }

  @SingleIn(AppScope.class) @Provides Headset.Listener provideHeadsetListener(
      HeadsetStateDispatcher dispatcher) {
    return dispatcher;
  }
}
