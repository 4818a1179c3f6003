/*
 * Dagger Factory for the DeviceIdProvider binding of DeviceSettingsModule. It stores one Provider
 * per dependency of the module method. On each get(), it resolves the application, telephony
 * manager, shared preferences and system properties, then hands them to the static
 * provideDeviceIdProvider, which calls the module and rejects a null result. The installation id
 * is the exception: its Provider is forwarded unresolved, matching the module method's
 * Provider<String> parameter, so the id is not fetched here. The constructor and create take the
 * providers in the module method's parameter order, and get() forwards them in that same order.
 */
package com.squareup.settings;

import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.squareup.util.SystemProperties;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideDeviceIdProviderFactory implements Factory<DeviceIdProvider> {
  private final Provider<Application> applicationProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<String> installationIdProvider;

  /**
   * Supplies whichever SharedPreferences the factory is built with; nothing here checks a
   * qualifier.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SystemProperties> systemPropertiesProvider;

  public DeviceSettingsModule_ProvideDeviceIdProviderFactory(
      Provider<Application> applicationProvider, Provider<TelephonyManager> telephonyManagerProvider,
      Provider<String> installationIdProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<SystemProperties> systemPropertiesProvider) {
    this.applicationProvider = applicationProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.installationIdProvider = installationIdProvider;
    this.preferencesProvider = preferencesProvider;
    this.systemPropertiesProvider = systemPropertiesProvider;
  }

  @Override
  public DeviceIdProvider get() {
    // installationIdProvider is passed without get(), so the installation id stays lazy; every
    // other provider is resolved on this call.
    return provideDeviceIdProvider(applicationProvider.get(), telephonyManagerProvider.get(), installationIdProvider, preferencesProvider.get(), systemPropertiesProvider.get());
  }

  public static DeviceSettingsModule_ProvideDeviceIdProviderFactory create(
      Provider<Application> applicationProvider, Provider<TelephonyManager> telephonyManagerProvider,
      Provider<String> installationIdProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<SystemProperties> systemPropertiesProvider) {
    return new DeviceSettingsModule_ProvideDeviceIdProviderFactory(applicationProvider, telephonyManagerProvider, installationIdProvider, preferencesProvider, systemPropertiesProvider);
  }

  public static DeviceIdProvider provideDeviceIdProvider(Application application,
      TelephonyManager telephonyManager, Provider<String> installationIdProvider,
      SharedPreferences preferences, SystemProperties systemProperties) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(DeviceSettingsModule.provideDeviceIdProvider(application, telephonyManager, installationIdProvider, preferences, systemProperties), "Cannot return null from a non-@Nullable @Provides method");
  }
}
