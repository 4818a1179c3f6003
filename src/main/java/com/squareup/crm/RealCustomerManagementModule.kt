/*
 * Dagger module binding RealCustomerManagementSettings as the implementation injected wherever
 * CustomerManagementSettings is requested.
 */
package com.squareup.crm

import dagger.Binds
import dagger.Module

@Module
abstract class RealCustomerManagementModule {
  @Binds
  internal abstract fun provideCustomerManagementSettings(
    settings: RealCustomerManagementSettings
  ): CustomerManagementSettings
}
