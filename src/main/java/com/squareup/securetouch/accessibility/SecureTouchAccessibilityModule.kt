package com.squareup.securetouch.accessibility

import com.squareup.accessibility.pin.impl.AccessiblePinTutorialModule
import dagger.Binds
import dagger.Module
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory

/**
 * Secure touch in accessibility mode: the workflow, its PIN entry and tutorial, and the view
 * factory that SecureTouchViewFactory takes as its only unqualified CompoundWorkflowViewFactory.
 */
@Module(includes = [AccessiblePinTutorialModule::class])
abstract class SecureTouchAccessibilityModule {
  @Binds
  internal abstract fun bindSecureTouchAccessibilityWorkflow(
    workflow: RealSecureTouchAccessibilityWorkflow
  ): SecureTouchAccessibilityWorkflow

  @Binds
  internal abstract fun bindSecureTouchAccessibilityPinEntryWorkflow(
    workflow: RealSecureTouchAccessibilityPinEntryWorkflow
  ): SecureTouchAccessibilityPinEntryWorkflow

  @Binds
  internal abstract fun bindRestoreAccessibilitySettingsLifecycleWorker(
    factory: RealRestoreAccessibilitySettingsLifecycleWorker.Factory
  ): RestoreAccessibilitySettingsLifecycleWorker

  @Binds
  internal abstract fun bindSecureTouchAccessibilityViewFactory(
    factory: RealSecureTouchAccessibilityViewFactory
  ): CompoundWorkflowViewFactory
}
