/*
 * Tells Dagger to use RealLoyaltySettings wherever LoyaltySettings is injected.
 */
package com.squareup.loyalty.impl.wiring

import com.squareup.loyalty.LoyaltySettings
import com.squareup.loyalty.impl.RealLoyaltySettings

import dagger.Binds
import dagger.Module

@Module
abstract class LoyaltySettingsModule {
  /**
   * This is a binding only, so no code runs here.
   */
  @Binds
  internal abstract fun provideLoyaltySettings(settings: RealLoyaltySettings): LoyaltySettings
}
