/*
 * Exposes a java.util.TimeZone derived from the injected CurrentTimeZone. get() pulls the
 * CurrentTimeZone from its provider on each call and routes it through
 * TimeCommonModule.provideTimeZone.
 */
package com.squareup.time;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.TimeZone;

import javax.inject.Provider;

public final class TimeCommonModule_ProvideTimeZoneFactory implements Factory<TimeZone> {
  private final Provider<CurrentTimeZone> currentTimeZoneProvider;

  public TimeCommonModule_ProvideTimeZoneFactory(
      Provider<CurrentTimeZone> currentTimeZoneProvider) {
    this.currentTimeZoneProvider = currentTimeZoneProvider;
  }

  @Override
  public TimeZone get() {
    return provideTimeZone(currentTimeZoneProvider.get());
  }

  public static TimeCommonModule_ProvideTimeZoneFactory create(
      Provider<CurrentTimeZone> currentTimeZoneProvider) {
    return new TimeCommonModule_ProvideTimeZoneFactory(currentTimeZoneProvider);
  }

  public static TimeZone provideTimeZone(CurrentTimeZone currentTimeZone) {
    // Unlike provideClock, this calls the module method statically rather than through INSTANCE. A
    // null result throws with the message below instead of being returned.
    return Preconditions.checkNotNull(
        TimeCommonModule.provideTimeZone(currentTimeZone),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
