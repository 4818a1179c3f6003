/*
 * Adapts TimeCommonModule's provideClock into a factory. get() fetches a CurrentTime from its
 * provider and passes it to provideClock, which calls the module through its INSTANCE object and
 * returns a threeten Clock.
 */
package com.squareup.time;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.threeten.bp.Clock;

public final class TimeCommonModule_ProvideClockFactory implements Factory<Clock> {
  private final Provider<CurrentTime> currentTimeProvider;

  public TimeCommonModule_ProvideClockFactory(Provider<CurrentTime> currentTimeProvider) {
    this.currentTimeProvider = currentTimeProvider;
  }

  @Override
  public Clock get() {
    return provideClock(currentTimeProvider.get());
  }

  public static TimeCommonModule_ProvideClockFactory create(
      Provider<CurrentTime> currentTimeProvider) {
    return new TimeCommonModule_ProvideClockFactory(currentTimeProvider);
  }

  public static Clock provideClock(CurrentTime currentTime) {
    // A null Clock from the module fails here with the message below instead of reaching callers.
    return Preconditions.checkNotNull(
        TimeCommonModule.INSTANCE.provideClock(currentTime),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
