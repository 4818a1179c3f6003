/*
 * Runs the edit-customer workflow inside the POS container. Each screen update it emits is pushed
 * onto the container stack, and any result closes the flow by going back past EditCustomerScope.
 * Both subscriptions end with the Mortar scope they were made in.
 */
package com.squareup.ui.crm.edit

import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.ui.main.PosContainer
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.mortar.MortarScope

class RealEditCustomerWorkflowRunner @Inject constructor(
  viewFactory: EditCustomerCompoundViewFactory,
  override val workflow: EditCustomerRootWorkflow,
  private val container: PosContainer
) :
    DynamicPropsWorkflowV2Runner<EditCustomerRootProps, EditCustomerOutput>(
        EditCustomerWorkflowRunner.NAME,
        container.nextHistory(),
        viewFactory as WorkflowViewFactory),
    EditCustomerWorkflowRunner {
  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)

    onUpdateScreens().subscribeWith(newScope) {
      container.pushStack(it)
    }

    onResult().subscribeWith(newScope) {
      // The result value is ignored, so any output from the workflow closes the whole edit flow.
      container.goBackPast(EditCustomerScope::class.java)
    }
  }

  override fun start(initialProps: EditCustomerRootProps) {
    // Props must be set before ensureWorkflow so that the workflow starts with them.
    props = initialProps
    ensureWorkflow()
  }
}
