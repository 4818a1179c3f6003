/*
 * Builds LocationPresenter objects for Dagger. The clock and the features are read once per get
 * call. The location provider is passed on as the provider itself, so the presenter looks up the
 * location each time it checks rather than once when it is built.
 */
package com.squareup.ui.main;

import android.location.Location;

import com.squareup.settings.server.Features;
import com.squareup.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationPresenter_Factory implements Factory<LocationPresenter> {
  private final Provider<Clock> clockProvider;

  private final Provider<Location> locationProvider;

  private final Provider<Features> featuresProvider;

  public LocationPresenter_Factory(
      Provider<Clock> clockProvider,
      Provider<Location> locationProvider,
      Provider<Features> featuresProvider) {
    this.clockProvider = clockProvider;
    this.locationProvider = locationProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public LocationPresenter get() {
    // locationProvider is passed without calling get(), which matches the constructor's
    // Provider<Location> parameter.
    return newInstance(
        clockProvider.get(), locationProvider, featuresProvider.get());
  }

  public static LocationPresenter_Factory create(
      Provider<Clock> clockProvider,
      Provider<Location> locationProvider,
      Provider<Features> featuresProvider) {
    return new LocationPresenter_Factory(clockProvider, locationProvider, featuresProvider);
  }

  public static LocationPresenter newInstance(
      Clock clock, Provider<Location> locationProvider, Features features) {
    return new LocationPresenter(clock, locationProvider, features);
  }
}
