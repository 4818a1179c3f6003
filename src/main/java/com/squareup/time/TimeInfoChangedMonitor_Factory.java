/*
 * Creates TimeInfoChangedMonitor objects from the Android Application. get() fetches the
 * Application from its provider at call time, not at construction, and passes it to newInstance,
 * which builds a new monitor per call. create() wraps the provider without fetching anything.
 */
package com.squareup.time;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeInfoChangedMonitor_Factory
    implements Factory<TimeInfoChangedMonitor> {
  private final Provider<Application> applicationProvider;

  public TimeInfoChangedMonitor_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TimeInfoChangedMonitor get() {
    return newInstance(applicationProvider.get());
  }

  public static TimeInfoChangedMonitor_Factory create(
      Provider<Application> applicationProvider) {
    return new TimeInfoChangedMonitor_Factory(applicationProvider);
  }

  public static TimeInfoChangedMonitor newInstance(Application application) {
    return new TimeInfoChangedMonitor(application);
  }
}
