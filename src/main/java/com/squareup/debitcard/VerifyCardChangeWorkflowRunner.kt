/*
 * Hosts VerifyCardChangeWorkflow in a Mortar scope. Each screen update is pushed onto the
 * PosContainer stack, and the workflow's result makes the container go back past
 * VerifyCardChangeScope. startNewWorkflow finds the runner registered under NAME in the given
 * scope, sets its props, then ensures the workflow is running.
 */
package com.squareup.debitcard

import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.container.getWorkflowRunner
import com.squareup.ui.main.PosContainer
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

class VerifyCardChangeWorkflowRunner @Inject constructor(
  viewFactory: VerifyCardChangeViewFactory,
  override val workflow: VerifyCardChangeWorkflow,
  private val container: PosContainer
) : DynamicPropsWorkflowV2Runner<VerifyCardChangeProps, Unit>(NAME, container.nextHistory(),
  viewFactory) {

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)

    // Both subscriptions are tied to newScope, so they stop when that scope exits.
    onUpdateScreens().subscribeWith(newScope, container::pushStack)
    onResult().subscribeWith(newScope) {
      container.goBackPast(VerifyCardChangeScope::class.java)
    }
  }

  companion object {
    private val NAME = VerifyCardChangeWorkflowRunner::class.java.name

    @JvmStatic
    fun startNewWorkflow(
      scope: MortarScope,
      props: VerifyCardChangeProps
    ) {
      getWorkflowRunner<VerifyCardChangeWorkflowRunner>(scope, NAME).run {
        // Props are set before ensureWorkflow so the workflow runs with these props.
        this.props = props
        ensureWorkflow()
      }
    }
  }
}
