/*
 * Builds a ScreenWorkflowAdapter around SelectMethodScreenWorkflow.Starter once, at construction,
 * and hands that adapter out wherever a LegacySelectMethodV2Workflow is required.
 */
package com.squareup.tenderpayment

import com.squareup.container.PosLayering
import javax.inject.Inject
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacyintegration.LegacyWorkflowAdapter
import shadow.com.squareup.workflow.legacyintegration.ScreenWorkflowAdapter

/**
 * Adapts the modern [SelectMethodScreenWorkflow] into something that looks like
 * it should satisfy [LegacySelectMethodV2Workflow].
 */
class RealLegacySelectMethodV2Workflow @Inject constructor(
  selectMethodScreenWorkflowStarter: SelectMethodScreenWorkflow.Starter
) : LegacySelectMethodV2Workflow {
  /**
   * Both lambdas delegate to the same starter.start call, so the adapter gets identical behaviour
   * through either entry point.
   */
  private val workflow =
    ScreenWorkflowAdapter<SelectMethodScreenWorkflow.StartArgs,
        TenderPaymentResult,
        Map<out PosLayering, Screen<*, *>>>(
      { selectMethodScreenWorkflowStarter.start(it) },
      { selectMethodScreenWorkflowStarter.start(it) }
    )

  /**
   * Returns the single adapter instance held in the field rather than creating a new one on each
   * call.
   */
  override fun asStatefulWorkflow(): StatefulWorkflow<SelectMethodScreenWorkflow.StartArgs, *,
      TenderPaymentResult, LegacyWorkflowAdapter.LegacyRendering> = workflow
}
