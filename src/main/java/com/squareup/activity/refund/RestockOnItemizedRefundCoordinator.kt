package com.squareup.activity.refund

import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the screen that puts refunded items back into stock. That screen and its layout are parked, so no view is
 * bound; [IssueRefundScope.Component][com.squareup.ui.activity.IssueRefundScope.Component]
 * hands out the factory.
 */
class RestockOnItemizedRefundCoordinator : Coordinator() {
  class Factory @Inject constructor()
}
