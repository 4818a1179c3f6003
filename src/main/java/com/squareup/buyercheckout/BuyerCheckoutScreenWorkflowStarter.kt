/*
 * Starts the buyer checkout screen workflow either fresh from settings or restored from a
 * snapshot; both return a workflow that emits screen states and ends in a TenderPaymentResult.
 */
package com.squareup.buyercheckout

import com.squareup.tenderpayment.TenderPaymentResult
import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.rx1.Workflow

interface BuyerCheckoutScreenWorkflowStarter {
  fun start(settings: BuyerCheckoutSettings): Workflow<
      ScreenState<Screen<*, *>>, *, TenderPaymentResult>

  fun start(snapshot: Snapshot): Workflow<
      ScreenState<Screen<*, *>>, *, TenderPaymentResult>
}
