package com.squareup.separatedprintouts.api

import com.squareup.ui.main.RegisterTreeKey
import dagger.Binds
import dagger.Module
import dagger.Provides
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/** For apps without separated printouts. */
@Module
abstract class NoSeparatedPrintoutsWorkflowModule {
  @Binds
  abstract fun bindSeparatedPrintoutsWorkflow(
    workflow: NoSeparatedPrintoutsWorkflow
  ): SeparatedPrintoutsWorkflow

  companion object {
    /** [NoSeparatedPrintoutsWorkflow] renders no screen, so there is no view to build. */
    @Provides
    @JvmStatic
    fun provideSeparatedPrintoutsViewFactory(): SeparatedPrintoutsViewFactory =
      object : AbstractWorkflowViewFactory(), SeparatedPrintoutsViewFactory {}

    /** Without separated printouts there is no workflow to launch, so launching fails. */
    @Provides
    @JvmStatic
    fun provideSeparatedPrintoutsLauncher(): SeparatedPrintoutsLauncher =
      object : SeparatedPrintoutsLauncher {
        override fun launchViaBootstrapScreen(
          key: RegisterTreeKey,
          input: SeparatedPrintoutsInput
        ) {
          throw UnsupportedOperationException("Separated printouts should never be launched!")
        }
      }

    /** Without separated printouts, there are never any to print. */
    @Provides
    @JvmStatic
    fun provideHasSeparatedPrintouts(): HasSeparatedPrintouts =
      HasSeparatedPrintouts.NeverHasSeparatedPrintouts
  }
}
