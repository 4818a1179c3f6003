package com.squareup.loyalty

import dagger.Binds
import dagger.Module

/**
 * Module for binding a no-op, stateless implementation of [LoyaltySettings].
 */
@Module
abstract class NoLoyaltySettingsModule {
  @Binds abstract fun provideLoyaltySettings(loyaltySettings: NoLoyaltySettings): LoyaltySettings
}
