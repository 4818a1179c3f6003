/*
 * Dagger module in which requests for the settings interface are met by the concrete class, with
 * no wrapper code.
 */
package com.squareup.depositschedule

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

/** Binds [DepositScheduleSettings] to [RealDepositScheduleSettings]. */
@Module
abstract class DepositScheduleModule {
  @Binds @PublishedApi
  internal abstract fun bindDepositScheduleSettings(real: RealDepositScheduleSettings): DepositScheduleSettings
}
