/*
 * Gives Dagger graphs that include this module the single NoX2MonitorWorkflowRunner object.
 */
package com.squareup.x2

import dagger.Module
import dagger.Provides

@Module
object NoX2MonitorWorkflowRunnerModule {
  @Provides @JvmStatic fun provideX2MonitorWorkflowRunner(): X2MonitorWorkflowRunner =
    NoX2MonitorWorkflowRunner
}
