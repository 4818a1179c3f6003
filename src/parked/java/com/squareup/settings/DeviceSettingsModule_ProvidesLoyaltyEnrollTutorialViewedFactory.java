/*
 * Supplies the LoyaltyEnrollTutorialViewed LocalSetting<Boolean>. get() takes SharedPreferences
 * from its provider and routes them through providesLoyaltyEnrollTutorialViewed to the module
 * method. create only calls the constructor, and the static provide method can be used directly
 * when preferences are already in hand.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvidesLoyaltyEnrollTutorialViewedFactory
    implements Factory<LocalSetting<Boolean>> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvidesLoyaltyEnrollTutorialViewedFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocalSetting<Boolean> get() {
    return providesLoyaltyEnrollTutorialViewed(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvidesLoyaltyEnrollTutorialViewedFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvidesLoyaltyEnrollTutorialViewedFactory(preferencesProvider);
  }

  public static LocalSetting<Boolean> providesLoyaltyEnrollTutorialViewed(
      SharedPreferences preferences) {
    // If the module returns null, a NullPointerException with this message is thrown instead.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.providesLoyaltyEnrollTutorialViewed(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
