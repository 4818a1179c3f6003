/*
 * Makes Dagger supply RealNohoTimePickerDialogWorkflow wherever a NohoTimePickerDialogWorkflow is
 * injected.
 */
package com.squareup.register.widgets

import dagger.Binds
import dagger.Module

/**
 * Binds the real implementation of [NohoTimePickerDialogWorkflow].
 */
@Module
internal abstract class NohoTimePickerDialogModule {
  @Binds
  internal abstract fun bindNohoTimePickerDialogWorkflow(workflow: RealNohoTimePickerDialogWorkflow): NohoTimePickerDialogWorkflow
}
