package com.squareup.securetouch;

/** For apps without secure touch PIN entry. */
@dagger.Module
public abstract class NoSecureTouchFeatureModule {
}
