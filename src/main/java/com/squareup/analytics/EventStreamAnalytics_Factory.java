/*
 * Dagger factory that builds EventStreamAnalytics from five providers. get() resolves four of them
 * at call time and passes each resolved value to the constructor. It hands over the Locale
 * provider itself, matching the constructor's Provider<Locale> parameter, so the locale is looked
 * up again on each onActivityStart rather than fixed at creation. create() wraps the providers in
 * a new factory, and newInstance() is the plain constructor call that get() uses.
 */
package com.squareup.analytics;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.settings.LocalSetting;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class EventStreamAnalytics_Factory implements Factory<EventStreamAnalytics> {
  private final Provider<EventStream> eventStreamProvider;

  private final Provider<EventstreamV2> eventStreamV2Provider;

  private final Provider<Locale> localeProvider;

  /**
   * The two settings providers share one type, and only the constructor's qualifiers tell onboard
   * redirect from ad id apart, so the argument order in every call here must match the
   * constructor's.
   */
  private final Provider<LocalSetting<String>> onboardRedirectSettingsProvider;

  private final Provider<LocalSetting<String>> adIdCacheProvider;

  public EventStreamAnalytics_Factory(
      Provider<EventStream> eventStreamProvider,
      Provider<EventstreamV2> eventStreamV2Provider,
      Provider<Locale> localeProvider,
      Provider<LocalSetting<String>> onboardRedirectSettingsProvider,
      Provider<LocalSetting<String>> adIdCacheProvider) {
    this.eventStreamProvider = eventStreamProvider;
    this.eventStreamV2Provider = eventStreamV2Provider;
    this.localeProvider = localeProvider;
    this.onboardRedirectSettingsProvider = onboardRedirectSettingsProvider;
    this.adIdCacheProvider = adIdCacheProvider;
  }

  /**
   * Each call constructs a new EventStreamAnalytics from freshly resolved dependencies.
   */
  @Override
  public EventStreamAnalytics get() {
    return
        newInstance(
            eventStreamProvider.get(),
            eventStreamV2Provider.get(),
            localeProvider,
            onboardRedirectSettingsProvider.get(),
            adIdCacheProvider.get());
  }

  public static EventStreamAnalytics_Factory create(
      Provider<EventStream> eventStreamProvider,
      Provider<EventstreamV2> eventStreamV2Provider,
      Provider<Locale> localeProvider,
      Provider<LocalSetting<String>> onboardRedirectSettingsProvider,
      Provider<LocalSetting<String>> adIdCacheProvider) {
    return new EventStreamAnalytics_Factory(eventStreamProvider, eventStreamV2Provider, localeProvider, onboardRedirectSettingsProvider, adIdCacheProvider);
  }

  public static EventStreamAnalytics newInstance(EventStream eventStream, EventstreamV2 eventStreamV2, Provider<Locale> localeProvider, LocalSetting<String> onboardRedirectSettings, LocalSetting<String> adIdCache) {
    return new EventStreamAnalytics(eventStream, eventStreamV2, localeProvider, onboardRedirectSettings, adIdCache);
  }
}
