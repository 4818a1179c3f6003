package com.squareup.x2;

/** For apps that do not run on the seller's own hardware. */
@dagger.Module
public abstract class NoSquareDeviceRootModule {
}
