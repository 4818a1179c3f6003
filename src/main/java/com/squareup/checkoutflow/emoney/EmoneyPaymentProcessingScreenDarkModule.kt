/*
 * Dagger module for the dark variant: binds the animated icon factory and supplies a night-mode
 * inflater under the EmoneyPaymentProcessing qualifier.
 */
package com.squareup.checkoutflow.emoney

import dagger.Binds
import dagger.Module
import dagger.Provides
import shadow.com.squareup.workflow.InflaterDelegate

@Module
internal abstract class EmoneyPaymentProcessingScreenDarkModule {
  @Binds abstract fun bindEmoneyIconFactoryDark(emoneyIconFactoryDark: EmoneyIconFactoryDark):
      EmoneyIconFactory

  @Module
  companion object {
    @JvmStatic
    @Provides
    @EmoneyPaymentProcessing
    fun provideInflater(): InflaterDelegate = NightModeInflater
  }
}
