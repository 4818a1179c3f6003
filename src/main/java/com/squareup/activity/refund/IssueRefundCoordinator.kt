package com.squareup.activity.refund

import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the refund's main screen (IssueRefundScreen: amount, reason and tenders), given the
 * refund's [data] and the [eventHandler] told of its edits. Its layout has no views of its own,
 * so none is bound; [IssueRefundScope.Component][com.squareup.ui.activity.IssueRefundScope.Component]
 * hands out the factory.
 */
class IssueRefundCoordinator(
  private val data: Observable<RefundData>,
  private val eventHandler: IssueRefundEventHandler
) : Coordinator() {
  class Factory @Inject constructor() {
    fun create(
      data: Observable<RefundData>,
      eventHandler: IssueRefundEventHandler
    ) = IssueRefundCoordinator(data, eventHandler)
  }

  /** Told when the amount typed for one tender's refund changes. */
  interface IssueRefundEventHandler {
    fun onTenderDetailChanged(tenderDetail: TenderDetails)
  }
}
