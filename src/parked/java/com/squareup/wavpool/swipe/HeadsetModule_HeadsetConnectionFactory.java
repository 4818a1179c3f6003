/*
 * Dagger factory that builds a HeadsetConnection. It resolves a Headset and passes it to
 * HeadsetModule.headsetConnection, rejecting a null result.
 */
package com.squareup.wavpool.swipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HeadsetModule_HeadsetConnectionFactory implements Factory<HeadsetConnection> {
  private final Provider<Headset> headsetProvider;

  public HeadsetModule_HeadsetConnectionFactory(Provider<Headset> headsetProvider) {
    this.headsetProvider = headsetProvider;
  }

  @Override
  public HeadsetConnection get() {
    // Whether each call yields the same Headset depends on how headsetProvider is scoped.
    return headsetConnection(headsetProvider.get());
  }

  public static HeadsetModule_HeadsetConnectionFactory create(
      Provider<Headset> headsetProvider) {
    return new HeadsetModule_HeadsetConnectionFactory(headsetProvider);
  }

  public static HeadsetConnection headsetConnection(Headset headset) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(HeadsetModule.headsetConnection(headset), "Cannot return null from a non-@Nullable @Provides method");
  }
}
