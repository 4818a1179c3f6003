/*
 * Rendering that carries the buyer's two choices as callbacks for the layout runner.
 */
package com.squareup.ui.buyer.storeandforward

import shadow.com.squareup.workflow.legacy.V2Screen

data class StoreAndForwardQuickEnableScreen(
  val onCancelPayment: () -> Unit,
  val onEnableOfflinePayments: () -> Unit
) : V2Screen
