/*
 * Stateless workflow action whose only effect is emitting SellerCashReceivedDone as its output.
 */
package com.squareup.tenderpayment.sellercashreceived

import shadow.com.squareup.workflow.WorkflowAction

object ContinueAction : WorkflowAction<Nothing, SellerCashReceivedDone> {
  override fun WorkflowAction.Mutator<Nothing>.apply(): SellerCashReceivedDone = SellerCashReceivedDone
}
