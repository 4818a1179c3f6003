/*
 * Produces the R12FirstTimeTutorialViewed LocalSetting<Boolean>. get() takes SharedPreferences
 * from its provider, then the static provideR12FirstTimeTutorialViewed passes them to the module
 * method and checks the result. create only wraps the constructor, giving callers a factory
 * without naming the constructor.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideR12FirstTimeTutorialViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideR12FirstTimeTutorialViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return provideR12FirstTimeTutorialViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideR12FirstTimeTutorialViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideR12FirstTimeTutorialViewedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> provideR12FirstTimeTutorialViewed(
      SharedPreferences preferences) {
    // If the module returns null, checkNotNull throws NullPointerException with the message below
    // instead of letting null reach the caller.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideR12FirstTimeTutorialViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
