package com.squareup.tenderpayment.sellercashreceived

import shadow.com.squareup.workflow.WorkflowAction

/**
 * Never changes state. Applying it always finishes with SellerCashReceivedDone.
 */
object ContinueAction : WorkflowAction<Any, SellerCashReceivedDone> {
  override fun WorkflowAction.Mutator<Any>.apply(): SellerCashReceivedDone = SellerCashReceivedDone
}
