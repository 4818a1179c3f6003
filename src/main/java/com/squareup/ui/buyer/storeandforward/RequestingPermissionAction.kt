/*
 * Workflow actions for the permission step of store-and-forward quick enable. A grant ends the
 * workflow with Enable. A denial puts the state back to ShowingScreen and emits nothing, so the
 * screen is shown again.
 */
package com.squareup.ui.buyer.storeandforward

import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableState.ShowingScreen
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult.Enable
import shadow.com.squareup.workflow.WorkflowAction

sealed class RequestingPermissionAction :
  WorkflowAction<StoreAndForwardQuickEnableState, StoreAndForwardQuickEnableResult> {

  object Granted : RequestingPermissionAction() {
    override fun WorkflowAction.Mutator<StoreAndForwardQuickEnableState>.apply(): StoreAndForwardQuickEnableResult? {
      return Enable
    }
  }

  object Denied : RequestingPermissionAction() {
    override fun WorkflowAction.Mutator<StoreAndForwardQuickEnableState>.apply(): StoreAndForwardQuickEnableResult? {
      // Returning null emits no output, so the workflow keeps running in the restored state.
      state = ShowingScreen
      return null
    }
  }
}
