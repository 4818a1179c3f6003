/*
 * Dagger factory for the unscoped Location binding. get() fetches the
 * ValidatedLocationCacheProvider from its Provider on every call and hands it to the module's
 * static method, so each call reads the cache afresh and may return null.
 */
package com.squareup.core.location;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.location.ValidatedLocationCacheProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonLocationModule_ProvideLocationFactory implements Factory<Location> {
  private final Provider<ValidatedLocationCacheProvider> validatedLocationCacheProvider;

  public CommonLocationModule_ProvideLocationFactory(
      Provider<ValidatedLocationCacheProvider> validatedLocationCacheProvider) {
    this.validatedLocationCacheProvider = validatedLocationCacheProvider;
  }

  @Override
  @Nullable public Location get() {
    return provideLocation(validatedLocationCacheProvider.get());
  }

  public static CommonLocationModule_ProvideLocationFactory create(
      Provider<ValidatedLocationCacheProvider> validatedLocationCacheProvider) {
    return new CommonLocationModule_ProvideLocationFactory(validatedLocationCacheProvider);
  }

  /**
   * Static entry point that calls the module method without needing a factory instance.
   */
  @Nullable public static Location provideLocation(ValidatedLocationCacheProvider provider) {
    return CommonLocationModule.provideLocation(provider);
  }
}
