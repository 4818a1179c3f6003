package com.squareup.activity.refund

import com.squareup.protos.common.Money
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the screen that picks the items and tips to refund (RefundItemizationScreen). That screen and its layout are still parked, so no view is
 * bound yet; [IssueRefundScope.Component][com.squareup.ui.activity.IssueRefundScope.Component]
 * hands out the factory.
 */
class RefundItemizationCoordinator : Coordinator() {
  class Factory @Inject constructor()

  /** Told when the typed refund amount changes. */
  interface RefundItemizationEventHandler {
    fun onRefundAmountChanged(amount: Money)
  }
}
