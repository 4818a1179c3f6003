/*
 * Runner stored in a Mortar scope under NAME; get looks it up there by that name, and
 * startWorkflow begins the flow.
 */
package com.squareup.buyer.language

import com.squareup.container.PosWorkflowRunner
import com.squareup.container.getWorkflowRunner
import shadow.mortar.MortarScope

interface BuyerLanguageSelectionWorkflowRunner : PosWorkflowRunner<Exit> {

  companion object {
    val NAME = BuyerLanguageSelectionWorkflowRunner::class.java.name
    fun get(scope: MortarScope): BuyerLanguageSelectionWorkflowRunner = getWorkflowRunner(scope, NAME)
  }

  fun startWorkflow()
}
