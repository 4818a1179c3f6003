/*
 * Runs BuyerScopeWorkflow inside the main activity's container. start supplies BuyerScopeInput as
 * props and (re)launches the workflow. While a Mortar scope is entered, each screen map the runner
 * emits is pushed onto the PosContainer stack.
 */
package com.squareup.ui.buyer.workflow

import com.squareup.container.ContainerLayering
import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.dagger.SingleInMainActivity
import com.squareup.ui.buyer.BuyerScopeInput
import com.squareup.ui.buyer.BuyerScopeWorkflow
import com.squareup.ui.main.PosContainer

import javax.inject.Inject

import shadow.com.squareup.mortar.disposeOnExit
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.mortar.MortarScope

@SingleInMainActivity
class RealBuyerFlowWorkflowRunner @Inject constructor(
  private val buyerScopeWorkflow: BuyerScopeWorkflow,
  private val container: PosContainer,
  viewFactory: BuyerScopeViewFactory
) : DynamicPropsWorkflowV2Runner<BuyerScopeInput, BuyerWorkflowResult>(
    BuyerFlowWorkflowRunner::class.java.name,
    container.nextHistory(),
    viewFactory
),
    BuyerFlowWorkflowRunner {
  override val workflow: Workflow<BuyerScopeInput, BuyerWorkflowResult, Map<out ContainerLayering, Screen<*, *>>>
    get() = buyerScopeWorkflow

  override fun isWorkflowRunning(): Boolean = isRunning()

  override fun start(initEvent: BuyerScopeInput) {
    // Stopping first, then setting props, makes startOrRestart begin from initEvent even when a
    // run is already active.
    stop()
    props = initEvent
    startOrRestart()
  }

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)
    onUpdateScreens()
        .subscribe(container::pushStack)
        .disposeOnExit(newScope)
  }
}
