/*
 * Actions fired from the quick-enable screen, each logging the buyer's choice to analytics before
 * acting. Accepting moves the state to RequestingPermission and emits nothing, so the workflow
 * stays running to ask for permission. Refusing leaves the state unchanged and ends the workflow
 * with Cancel.
 */
package com.squareup.ui.buyer.storeandforward

import com.squareup.analytics.StoreAndForwardAnalytics
import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableState.RequestingPermission
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult.StoreAndForwardQuickEnableResult.Cancel
import shadow.com.squareup.workflow.WorkflowAction

sealed class ShowingScreenAction :
  WorkflowAction<StoreAndForwardQuickEnableState, StoreAndForwardQuickEnableResult> {
  data class EnableOfflinePayments(
    private val analytics: StoreAndForwardAnalytics
  ) : ShowingScreenAction() {
    override fun WorkflowAction.Mutator<StoreAndForwardQuickEnableState>.apply(): StoreAndForwardQuickEnableResult? {
      analytics.logQuickEnableAccepted()
      // Acceptance is logged here before permission is asked, so it is recorded even when
      // permission is later denied.
      state = RequestingPermission
      return null
    }
  }

  data class CancelPayment(
    private val analytics: StoreAndForwardAnalytics
  ) : ShowingScreenAction() {
    override fun WorkflowAction.Mutator<StoreAndForwardQuickEnableState>.apply(): StoreAndForwardQuickEnableResult? {
      analytics.logQuickEnableRefused()
      return Cancel
    }
  }
}
