/*
 * Supplies an EnumSetLocalSetting<SystemPermission> rather than a plain LocalSetting. Each get()
 * reads SharedPreferences from the provider and hands them to provideRequestedPermissions, which
 * calls the module method and checks its result before returning it.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import com.squareup.systempermissions.SystemPermission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideRequestedPermissionsFactory
    implements Factory<EnumSetLocalSetting<SystemPermission>> {
  /**
   * Queried afresh on every get(); this factory keeps no preferences or setting of its own.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceSettingsModule_ProvideRequestedPermissionsFactory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public EnumSetLocalSetting<SystemPermission> get() {
    return provideRequestedPermissions(preferencesProvider.get());
  }

  public static DeviceSettingsModule_ProvideRequestedPermissionsFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceSettingsModule_ProvideRequestedPermissionsFactory(preferencesProvider);
  }

  public static EnumSetLocalSetting<SystemPermission> provideRequestedPermissions(
      SharedPreferences preferences) {
    // A null return from the module ends in NullPointerException with the message below.
    return Preconditions.checkNotNull(
        DeviceSettingsModule.provideRequestedPermissions(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
