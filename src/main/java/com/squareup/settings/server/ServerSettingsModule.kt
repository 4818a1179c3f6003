package com.squareup.settings.server

import dagger.Binds
import dagger.Module

/** The settings the server sends in the account status, read through their real providers. */
@Module
abstract class ServerSettingsModule {
  @Binds abstract fun bindUserSettingsProvider(
    provider: RealUserSettingsProvider
  ): UserSettingsProvider

  @Binds abstract fun bindAccountStatusSettingsApiUrl(
    apiUrl: RealAccountStatusSettingsApiUrl
  ): AccountStatusSettingsApiUrl

  @Binds abstract fun bindFeatureFlagFeaturesFactory(
    factory: DeviceFeatureFlagFeatures.Factory
  ): FeatureFlagFeatures.Factory
}
