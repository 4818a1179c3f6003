/*
 * Dagger module binding RealEmailCollectionSettings as the implementation injected wherever
 * EmailCollectionSettings is requested.
 */
package com.squareup.crm

import dagger.Binds
import dagger.Module

@Module
abstract class RealEmailCollectionSettingsModule {
  @Binds
  internal abstract fun provideEmailCollectionSettings(
    emailCollectionSettings: RealEmailCollectionSettings
  ): EmailCollectionSettings
}
