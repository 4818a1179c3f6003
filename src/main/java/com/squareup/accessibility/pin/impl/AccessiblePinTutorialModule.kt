/*
 * Dagger module binding the public tutorial view factory and workflow types to their Real
 * implementations, so injection sites asking for the abstract types receive those classes.
 */
package com.squareup.accessibility.pin.impl

import com.squareup.accessibility.pin.AccessiblePinTutorialViewFactory
import com.squareup.accessibility.pin.AccessiblePinTutorialWorkflow
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class AccessiblePinTutorialModule {
  @Binds
  @PublishedApi
  internal abstract fun bindAccessiblePinTutorialViewFactory(
    factory: RealAccessiblePinTutorialViewFactory
  ): AccessiblePinTutorialViewFactory

  @Binds
  @PublishedApi
  internal abstract fun bindAccessiblePinTutorialWorkflow(
    workflow: RealAccessiblePinTutorialWorkflow
  ): AccessiblePinTutorialWorkflow
}
