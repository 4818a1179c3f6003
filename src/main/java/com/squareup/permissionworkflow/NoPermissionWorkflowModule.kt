/*
 * Binds PermissionWorkflow to the NoPermissionWorkflow object for any Dagger graph that installs
 * this module.
 */
package com.squareup.permissionworkflow

import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

@Module
object NoPermissionWorkflowModule {
  @Provides
  @PublishedApi
  internal fun provideNoPermissionWorkflow(): PermissionWorkflow = NoPermissionWorkflow
}
