package com.squareup.activity.refund

import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the card-presence screens of a refund (RefundCardPresenceScreen and its retry). That screen and its layout are still parked, so no view is
 * bound yet; [IssueRefundScope.Component][com.squareup.ui.activity.IssueRefundScope.Component]
 * hands out the factory.
 */
class RefundCardPresenceCoordinator : Coordinator() {
  class Factory @Inject constructor()
}
