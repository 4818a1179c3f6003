package com.squareup.ui.crm.edit

import com.squareup.container.PosWorkflowRunner
import com.squareup.container.getWorkflowRunner
import shadow.mortar.MortarScope

/**
 * Workflow runner interface for [EditCustomerWorkflow].
 */
interface EditCustomerWorkflowRunner : PosWorkflowRunner<EditCustomerOutput> {

  /**
   * Starts [EditCustomerWorkflow] with the given input.
   */
  fun start(initialProps: EditCustomerRootProps)

  companion object {
    // The fully qualified class name, used as the key for this runner within a scope.
    val NAME: String = EditCustomerWorkflowRunner::class.java.name

    /**
     * Fetches the [EditCustomerWorkflowRunner] for the specified [scope].
     */
    fun get(scope: MortarScope): EditCustomerWorkflowRunner {
      // The cast throws if the runner found under NAME is not an EditCustomerWorkflowRunner.
      return scope.getWorkflowRunner<EditCustomerWorkflowRunner>(NAME)
    }
  }
}
