package com.squareup.wavpool.swipe;

import dagger.Module;
import dagger.Provides;

/** What the audio jack holds, read from the {@link Headset}'s current state at each injection. */
@Module
public abstract class HeadsetModule {
  @Provides static HeadsetConnection headsetConnection(Headset headset) {
    return headset.currentState();
  }
}
