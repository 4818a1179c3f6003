/*
 * Dagger module that makes requests for InstantDepositAnalytics and InstantDepositRunner resolve
 * to RealInstantDepositAnalytics and RealInstantDepositRunner.
 */
package com.squareup.instantdeposit

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class InstantDepositModule {
  @Binds @PublishedApi internal abstract fun bindInstantDepositAnalytics(impl: RealInstantDepositAnalytics): InstantDepositAnalytics
  @Binds @PublishedApi internal abstract fun bindInstantDepositRunner(impl: RealInstantDepositRunner): InstantDepositRunner
}
