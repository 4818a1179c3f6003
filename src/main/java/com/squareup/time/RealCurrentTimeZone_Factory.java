/*
 * Builds a RealCurrentTimeZone from a TimeInfoChangedMonitor. get() pulls the monitor from its
 * provider on each call, so every call yields a new instance. newInstance builds one directly from
 * a monitor the caller already holds.
 */
package com.squareup.time;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealCurrentTimeZone_Factory implements Factory<RealCurrentTimeZone> {
  private final Provider<TimeInfoChangedMonitor> monitorProvider;

  public RealCurrentTimeZone_Factory(Provider<TimeInfoChangedMonitor> monitorProvider) {
    this.monitorProvider = monitorProvider;
  }

  @Override
  public RealCurrentTimeZone get() {
    return newInstance(monitorProvider.get());
  }

  public static RealCurrentTimeZone_Factory create(
      Provider<TimeInfoChangedMonitor> monitorProvider) {
    return new RealCurrentTimeZone_Factory(monitorProvider);
  }

  public static RealCurrentTimeZone newInstance(TimeInfoChangedMonitor monitor) {
    return new RealCurrentTimeZone(monitor);
  }
}
