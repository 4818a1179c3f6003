package com.squareup.securetouch;

import dagger.Provides;

/** For apps without secure touch PIN entry. */
@dagger.Module
public abstract class NoSecureTouchFeatureModule {
  @Provides static SecureTouchFeature provideSecureTouchFeature() {
    return NoSecureTouchFeature.INSTANCE;
  }
}
