/*
 * Declares the tip workflow contract, whose output is a BillTipResult, and helpers for running it
 * inside a legacy WorkflowPool.
 */
package com.squareup.ui.buyer.tip

import kotlin.reflect.KClass
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacyintegration.LegacyState

/**
 * A workflow that collects a tip for the current transaction.
 */
interface BillTipWorkflow : Workflow<Unit, BillTipResult, Screen<*, *>> {

  companion object {
    fun legacyHandle(
      snapshot: Snapshot? = null
    ): WorkflowPool.Handle<LegacyState<Unit, Screen<*, *>>, Unit, BillTipResult> {
      // The handle starts from a LegacyState with Unit input and the given snapshot, if any. The
      // cast is needed because a class literal loses its type arguments. The id is built from the
      // state, input and output types with a fixed name, so every call yields the same id.
      val state = LegacyState<Unit, Screen<*, *>>(Unit, snapshot = snapshot)
      @Suppress("UNCHECKED_CAST")
      val stateType = LegacyState::class as KClass<LegacyState<Unit, Screen<*, *>>>
      val id = WorkflowPool.Type(stateType, Unit::class, BillTipResult::class)
          .makeWorkflowId("")
      return WorkflowPool.Handle(id, state)
    }
  }

  /**
   * Launcher for running this workflow inside a legacy [WorkflowPool].
   */
  fun asLegacyLauncher(): WorkflowPool.Launcher<
      LegacyState<Unit, Screen<*, *>>,
      Unit,
      BillTipResult
      >
}
