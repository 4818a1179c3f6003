/*
 * Dagger module that makes the no-op classes stand in for the three loyalty check-in interfaces.
 * Each @Binds method maps an interface to its no-op class, and Dagger builds that class through
 * its @Inject constructor. Dagger rejects a component that also gets these interfaces from another
 * module, as duplicate bindings.
 */
package com.squareup.loyaltycheckin.impl.noop.wiring

import com.squareup.loyaltycheckin.LoyaltyBuyerCartBannerFormatter
import com.squareup.loyaltycheckin.LoyaltyFrontOfTransactionSetting
import com.squareup.loyaltycheckin.LoyaltySellerCartBannerFormatter
import com.squareup.loyaltycheckin.impl.noop.NoopLoyaltyBuyerCartBannerFormatter
import com.squareup.loyaltycheckin.impl.noop.NoopLoyaltyFrontOfTransactionSetting
import com.squareup.loyaltycheckin.impl.noop.NoopLoyaltySellerCartBannerFormatter
import dagger.Binds
import dagger.Module

/**
 * A module to bind the default values for front-of-transaction settings
 */
@Module
@Suppress("FunctionMaxLength")
abstract class NoopLoyaltyFrontOfTransactionSettingModule {
  /**
   * Dagger must get a Features instance from the same graph to build
   * NoopLoyaltyFrontOfTransactionSetting.
   */
  @Binds internal abstract fun provideLoyaltyFrontOfTransactionSetting(
    setting: NoopLoyaltyFrontOfTransactionSetting
  ): LoyaltyFrontOfTransactionSetting

  @Binds internal abstract fun bindLoyaltyBuyerCartBannerFormatter(
    formatter: NoopLoyaltyBuyerCartBannerFormatter
  ): LoyaltyBuyerCartBannerFormatter

  @Binds internal abstract fun bindLoyaltySellerCartBannerFormatter(
    formatter: NoopLoyaltySellerCartBannerFormatter
  ): LoyaltySellerCartBannerFormatter
}
