/*
 * Wraps payment prompt data and its workflow input into a Screen keyed by PaymentPrompt.KEY, the
 * form PaymentPromptCoordinator renders and sends events through.
 */
package com.squareup.buyercheckout

import com.squareup.buyercheckout.PaymentPrompt.ScreenData
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun PaymentPromptScreen(
  screenData: ScreenData,
  workflow: WorkflowInput<BuyerCheckoutEvent>
): Screen<ScreenData, BuyerCheckoutEvent> {
  return Screen<ScreenData, BuyerCheckoutEvent>(
      key = PaymentPrompt.KEY,
      data = screenData,
      workflow = workflow
  )
}
