/*
 * Workflow contract for buyer language selection: it takes no input, finishes with Exit, and
 * renders a map from PosLayering to legacy screens. The companion builds a WorkflowPool handle for
 * legacy callers. The handle pairs a LegacyState with an id derived from the state, input and
 * output types.
 */
package com.squareup.buyer.language

import com.squareup.container.PosLayering
import kotlin.Unit
import kotlin.reflect.KClass
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacyintegration.LegacyState

interface BuyerLanguageSelectionWorkflow : Workflow<Unit, Exit, Map<PosLayering, Screen<*, *>>> {

  @Deprecated("Upgrade consumers to com.squareup.workflow.Workflow")
  fun asLegacyLauncher(): WorkflowPool.Launcher<LegacyState<Unit, Map<PosLayering, Screen<*, *>>>, Unit, Exit>

  companion object {
    /**
     * Wraps the initial state of the workflow in a handle that can be launched into a [WorkflowPool].
     */
    @Deprecated("Upgrade consumers to com.squareup.workflow.Workflow")
    fun legacyHandle(
      snapshot: Snapshot? = null
    ): WorkflowPool.Handle<LegacyState<Unit, Map<PosLayering, Screen<*, *>>>, Unit, Exit> {
      // Because the input is Unit, the state carries nothing beyond the optional snapshot.
      val input = Unit
      val state = LegacyState<Unit, Map<PosLayering, Screen<*, *>>>(input, snapshot = snapshot)
      // LegacyState::class carries no type arguments, so it is cast to the parameterized form that
      // a typed WorkflowPool.Type needs.
      @Suppress("UNCHECKED_CAST")
      val stateType = LegacyState::class as KClass<LegacyState<Unit, Map<PosLayering, Screen<*, *>>>>
      // The id's state, input and output types match the Handle's type parameters.
      val id = WorkflowPool.Type(stateType, Unit::class, Exit::class)
          .makeWorkflowId("")
      return WorkflowPool.Handle(id, state)
    }
  }
}
