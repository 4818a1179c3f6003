/*
 * Supplies RealCurrentTime objects. get() asks the stored CurrentTimeZone provider for a zone and
 * hands it to newInstance, which calls the constructor, so each get() makes a fresh instance.
 * create() and the constructor only store the provider.
 */
package com.squareup.time;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealCurrentTime_Factory implements Factory<RealCurrentTime> {
  private final Provider<CurrentTimeZone> zoneProvider;

  public RealCurrentTime_Factory(Provider<CurrentTimeZone> zoneProvider) {
    this.zoneProvider = zoneProvider;
  }

  @Override
  public RealCurrentTime get() {
    return newInstance(zoneProvider.get());
  }

  public static RealCurrentTime_Factory create(Provider<CurrentTimeZone> zoneProvider) {
    return new RealCurrentTime_Factory(zoneProvider);
  }

  public static RealCurrentTime newInstance(CurrentTimeZone zone) {
    return new RealCurrentTime(zone);
  }
}
