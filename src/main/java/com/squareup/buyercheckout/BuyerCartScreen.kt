/*
 * Wraps cart screen data and a workflow input into a Screen under the BuyerCart key.
 */
package com.squareup.buyercheckout

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun BuyerCartScreen(
  screenData: BuyerCart.ScreenData,
  workflow: WorkflowInput<BuyerCheckoutEvent>
): Screen<BuyerCart.ScreenData, BuyerCheckoutEvent> =
  Screen(BuyerCart.KEY, screenData, workflow)
