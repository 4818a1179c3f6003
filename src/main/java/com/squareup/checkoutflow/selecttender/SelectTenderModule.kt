/*
 * Dagger bindings that map each select-tender interface (the view factory, the workflow and the
 * additional tender options) to its Real implementation, so injecting the interface yields that
 * class. The @Binds methods have no bodies, because Dagger generates the wiring.
 */
package com.squareup.checkoutflow.selecttender

import com.squareup.checkoutflow.selecttender.tenderoption.AdditionalTenderOptions
import dagger.Binds
import dagger.Module

/**
 * This Dagger module binds implementations to interfaces for the select tender flow.
 */
@Module
abstract class SelectTenderModule {

  @Binds
  abstract fun provideSelectTenderViewFactory(
    selectTenderViewFactory: RealSelectTenderViewFactory
  ): SelectTenderViewFactory

  @Binds
  abstract fun provideSelectTenderWorkflow(
    selectTenderWorkflow: RealSelectTenderWorkflow
  ): SelectTenderWorkflow

  @Binds
  abstract fun provideAdditionalTenderOptions(
    additionalTenderOptions: RealAdditionalTenderOptions
  ): AdditionalTenderOptions
}
