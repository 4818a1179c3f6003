/*
 * Builds ItemSuggestionsManager for injection from five providers: features, user settings, a
 * string-set preference of saved suggestions, analytics and an event bus. The factory stores only
 * providers, so nothing is resolved when it is created. get resolves all five in newInstance's
 * parameter order and hands them over, and newInstance forwards them to the manager's constructor.
 * The public constructor and create wrap the providers in the same way.
 */
package com.squareup.librarylist;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.analytics.Analytics;
import com.squareup.badbus.BadBus;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.UserSettingsProvider;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class ItemSuggestionsManager_Factory implements Factory<ItemSuggestionsManager> {
  private final Provider<Features> featuresProvider;

  private final Provider<UserSettingsProvider> userSettingsProvider;

  private final Provider<Preference<Set<String>>> savedItemSuggestionsPrefProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<BadBus> busProvider;

  public ItemSuggestionsManager_Factory(
      Provider<Features> featuresProvider,
      Provider<UserSettingsProvider> userSettingsProvider,
      Provider<Preference<Set<String>>> savedItemSuggestionsPrefProvider,
      Provider<Analytics> analyticsProvider,
      Provider<BadBus> busProvider) {
    this.featuresProvider = featuresProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.savedItemSuggestionsPrefProvider = savedItemSuggestionsPrefProvider;
    this.analyticsProvider = analyticsProvider;
    this.busProvider = busProvider;
  }

  @Override
  public ItemSuggestionsManager get() {
    // Every call resolves each provider anew; if one throws, no manager is built.
    return newInstance(
        featuresProvider.get(),
        userSettingsProvider.get(),
        savedItemSuggestionsPrefProvider.get(),
        analyticsProvider.get(),
        busProvider.get());
  }

  public static ItemSuggestionsManager_Factory create(
      Provider<Features> featuresProvider,
      Provider<UserSettingsProvider> userSettingsProvider,
      Provider<Preference<Set<String>>> savedItemSuggestionsPrefProvider,
      Provider<Analytics> analyticsProvider,
      Provider<BadBus> busProvider) {
    return new ItemSuggestionsManager_Factory(
        featuresProvider,
        userSettingsProvider,
        savedItemSuggestionsPrefProvider,
        analyticsProvider,
        busProvider);
  }

  public static ItemSuggestionsManager newInstance(
      Features features,
      UserSettingsProvider userSettings,
      Preference<Set<String>> savedItemSuggestionsPref,
      Analytics analytics,
      BadBus bus) {
    // The argument order here must match the manager's constructor: features, user settings,
    // preference, analytics, bus.
    return new ItemSuggestionsManager(
        features, userSettings, savedItemSuggestionsPref, analytics, bus);
  }
}
