/*
 * Binds the edit-customer workflow runner and root workflow to their real implementations, and
 * includes the CRM groups bindings.
 */
package com.squareup.ui.crm.edit

import com.squareup.crm.groups.CrmGroupsModule
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [CrmGroupsModule::class])
abstract class EditCustomerModule {
  @Binds
  @PublishedApi
  internal abstract fun bindWorkflowRunner(realWorkflowRunner: RealEditCustomerWorkflowRunner): EditCustomerWorkflowRunner

  @Binds
  @PublishedApi
  internal abstract fun bindWorkflow(realWorkflow: RealEditCustomerRootWorkflow): EditCustomerRootWorkflow
}
