/*
 * Dagger module that produces the installation id by passing a string setting, stored under
 * 'installation-id' in the device preferences, to InstallationIdGenerator.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.Provides;

@dagger.Module
public class InstallationIdModule {
  private static final String INSTALLATION_ID = "installation-id";

  /**
   * Unscoped, so every injection asks the generator again with a fresh setting wrapper.
   */
  @Provides @InstallationId static String provideInstallationId(
      @DeviceSettings SharedPreferences devicePreferences,
      InstallationIdGenerator installationIdGenerator) {
    LocalSetting<String> factory =
        new StringLocalSetting(devicePreferences, INSTALLATION_ID);
    return installationIdGenerator.getInstallationId(factory);
  }
}
