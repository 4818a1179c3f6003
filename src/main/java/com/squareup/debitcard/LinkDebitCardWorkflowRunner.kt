/*
 * Runs the debit-card linking workflow inside the POS container. startNewWorkflow finds the runner
 * registered under NAME in a Mortar scope, sets its start argument as props and makes sure the
 * workflow runs. Once the runner enters a scope, each screen update is pushed onto the container
 * stack. The workflow's result notifies the result handler and then backs the container out past
 * LinkDebitCardScope.
 */
package com.squareup.debitcard

import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.container.getWorkflowRunner
import com.squareup.ui.main.PosContainer
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

class LinkDebitCardWorkflowRunner @Inject constructor(
  viewFactory: LinkDebitCardViewFactory,
  override val workflow: LinkDebitCardWorkflow,
  private val container: PosContainer,
  private val resultHandler: LinkDebitCardWorkflowResultHandler
) : DynamicPropsWorkflowV2Runner<LinkDebitCardWorkflowStartArg, Unit>(
    NAME, container.nextHistory(), viewFactory
) {
  interface LinkDebitCardWorkflowResultHandler {
    fun onLinkDebitCardResult()
  }

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)
    onUpdateScreens().subscribeWith(newScope, container::pushStack)
    // The handler is told first, and only then does the container pop back past
    // LinkDebitCardScope.
    onResult().subscribeWith(newScope) {
      resultHandler.onLinkDebitCardResult()
      container.goBackPast(LinkDebitCardScope::class.java)
    }
  }

  companion object {
    private val NAME = LinkDebitCardWorkflowRunner::class.java.name

    @JvmStatic
    fun startNewWorkflow(
      scope: MortarScope,
      startArg: LinkDebitCardWorkflowStartArg
    ) {
      val workflowRunner =
        getWorkflowRunner<LinkDebitCardWorkflowRunner>(scope, NAME)
      // Props are assigned before ensureWorkflow, so that call sees the new start argument.
      workflowRunner.props = startArg
      workflowRunner.ensureWorkflow()
    }
  }
}
