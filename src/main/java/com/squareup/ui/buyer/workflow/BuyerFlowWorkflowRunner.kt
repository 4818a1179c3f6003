/*
 * Declares the buyer flow's workflow runner: it starts from a BuyerScopeInput, reports whether it
 * is running, and produces a BuyerWorkflowResult.
 */
package com.squareup.ui.buyer.workflow

import com.squareup.container.PosWorkflowRunner
import com.squareup.container.getWorkflowRunner
import com.squareup.ui.buyer.BuyerScopeInput
import shadow.mortar.MortarScope

interface BuyerFlowWorkflowRunner : PosWorkflowRunner<BuyerWorkflowResult> {

  fun start(initEvent: BuyerScopeInput)

  fun isWorkflowRunning(): Boolean

  interface ParentComponent {
    fun buyerScopeWorkflowRunner(): BuyerFlowWorkflowRunner
  }

  companion object {
    val NAME = BuyerFlowWorkflowRunner::class.java.name

    /**
     * Looks the runner up in the scope under NAME, its interface's class name.
     */
    fun get(scope: MortarScope): BuyerFlowWorkflowRunner = scope.getWorkflowRunner(NAME)
  }
}
