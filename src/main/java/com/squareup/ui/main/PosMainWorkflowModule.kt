/*
 * Dagger module binding RealCheckoutWorkflowRunner as the CheckoutWorkflowRunner implementation.
 */
package com.squareup.ui.main

import dagger.Binds
import dagger.Module

@Module
abstract class PosMainWorkflowModule {
  @Binds abstract fun providePosMainWorkflowRunner(
    runner: RealCheckoutWorkflowRunner
  ): CheckoutWorkflowRunner
}
