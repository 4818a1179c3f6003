package com.squareup.activity.refund

import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the refund's main screen (IssueRefundScreen: amount, reason and tenders). That screen and its layout are still parked, so no view is
 * bound yet; [IssueRefundScope.Component][com.squareup.ui.activity.IssueRefundScope.Component]
 * hands out the factory.
 */
class IssueRefundCoordinator : Coordinator() {
  class Factory @Inject constructor()

  /** Told when the amount typed for one tender's refund changes. */
  interface IssueRefundEventHandler {
    fun onTenderDetailChanged(tenderDetail: TenderDetails)
  }
}
