/*
 * Dagger factory for ScopedHeadset: get() asks the Headset provider for an instance on each call
 * and hands it to newInstance, while create() wraps a provider in a new factory.
 */
package com.squareup.wavpool.swipe;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScopedHeadset_Factory implements Factory<ScopedHeadset> {
  private final Provider<Headset> headsetProvider;

  public ScopedHeadset_Factory(
      Provider<Headset> headsetProvider) {
    this.headsetProvider = headsetProvider;
  }

  @Override
  public ScopedHeadset get() {
    return newInstance(headsetProvider.get());
  }

  public static ScopedHeadset_Factory create(
      Provider<Headset> headsetProvider) {
    return new ScopedHeadset_Factory(headsetProvider);
  }

  public static ScopedHeadset newInstance(Headset headset) {
    return new ScopedHeadset(headset);
  }
}
