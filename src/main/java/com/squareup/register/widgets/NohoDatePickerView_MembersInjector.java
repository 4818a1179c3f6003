/*
 * Dagger members injector for the date picker view. injectMembers pulls one value from each of
 * three providers and assigns them to the view's runner, currentTime and currentTimeZone fields,
 * in that order. The static inject methods write a single field each, so they can be used on their
 * own. All three fields must be visible from this package.
 */
package com.squareup.register.widgets;

import com.squareup.time.CurrentTime;
import com.squareup.time.CurrentTimeZone;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NohoDatePickerView_MembersInjector implements MembersInjector<NohoDatePickerView> {
  private final Provider<NohoDatePickerRunner> runnerProvider;

  private final Provider<CurrentTime> currentTimeProvider;

  private final Provider<CurrentTimeZone> currentTimeZoneProvider;

  public NohoDatePickerView_MembersInjector(
      Provider<NohoDatePickerRunner> runnerProvider,
      Provider<CurrentTime> currentTimeProvider,
      Provider<CurrentTimeZone> currentTimeZoneProvider) {
    this.runnerProvider = runnerProvider;
    this.currentTimeProvider = currentTimeProvider;
    this.currentTimeZoneProvider = currentTimeZoneProvider;
  }

  public static MembersInjector<NohoDatePickerView> create(
      Provider<NohoDatePickerRunner> runnerProvider,
      Provider<CurrentTime> currentTimeProvider,
      Provider<CurrentTimeZone> currentTimeZoneProvider) {
    return new NohoDatePickerView_MembersInjector(runnerProvider, currentTimeProvider,
        currentTimeZoneProvider);
  }

  @Override
  public void injectMembers(NohoDatePickerView instance) {
    // Each provider is queried once per injection; every field is written directly, with no setter
    // involved.
    injectRunner(instance, runnerProvider.get());
    injectCurrentTime(instance, currentTimeProvider.get());
    injectCurrentTimeZone(instance, currentTimeZoneProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDatePickerView.runner")
  public static void injectRunner(NohoDatePickerView instance, NohoDatePickerRunner runner) {
    instance.runner = runner;
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDatePickerView.currentTime")
  public static void injectCurrentTime(NohoDatePickerView instance, CurrentTime currentTime) {
    instance.currentTime = currentTime;
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDatePickerView.currentTimeZone")
  public static void injectCurrentTimeZone(NohoDatePickerView instance,
      CurrentTimeZone currentTimeZone) {
    instance.currentTimeZone = currentTimeZone;
  }
}
