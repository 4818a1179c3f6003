package com.squareup.x2;

import dagger.Provides;

/** For apps that do not run on the seller's own hardware. */
@dagger.Module
public abstract class NoSquareDeviceRootModule {
  /** This app never runs on the dedicated seller device. */
  @Provides static MaybeSquareDevice provideMaybeSquareDevice() {
    return () -> false;
  }
}
