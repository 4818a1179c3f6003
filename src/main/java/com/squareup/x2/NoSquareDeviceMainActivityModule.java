package com.squareup.x2;

/**
 * Main activity bindings for builds that run on no dedicated hardware device: none are needed.
 */
@dagger.Module
public abstract class NoSquareDeviceMainActivityModule {
}
