/*
 * Dagger module that binds the real tip workflow and view factory to the interfaces consumers
 * inject.
 */
package com.squareup.checkoutflow.core.tip

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class TipModule {
  @Binds
  @PublishedApi
  internal abstract fun bindTipWorkflow(impl: RealTipWorkflow): TipWorkflow

  @Binds
  @PublishedApi
  internal abstract fun bindTipViewFactory(impl: RealTipViewFactory): TipViewFactory
}
