package com.squareup.x2;

import dagger.Binds;

/**
 * Main activity bindings for builds that run on no dedicated hardware device: there is no buyer
 * display to drive.
 */
@dagger.Module
public abstract class NoSquareDeviceMainActivityModule {
  @Binds abstract MaybeX2SellerScreenRunner bindMaybeX2SellerScreenRunner(
      NoX2SellerScreenRunner runner);
}
